/*
 * An output buffer that carries a parsed payload and its time offset.
 */
package cz.cyvalix;

public abstract class TimedOutputBuffer extends DecoderOutputBuffer {
    public ParsedPayload payload;
    public long offsetUs;
}
