/*
 * An input buffer that always uses replacement mode 1 and carries a subsample offset.
 */
package cz.cyvalix;

public class TimedInputBuffer extends DecoderInputBuffer {
    // Long.MAX_VALUE means none, and the output then takes timeUs
    public long subsampleOffsetUs;

    public TimedInputBuffer() {
        super(1);
    }
}
