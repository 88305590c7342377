/*
 * Turns a slice of bytes, starting at offset and running for length bytes, into a ParsedPayload.
 */
package cz.cyvalix;

/**
 * Implemented by the caller for its payload format. reset() is called before the first parse
 * after a flush.
 */
public interface PayloadParser {
    void reset();

    ParsedPayload parse(byte[] data, int offset, int length) throws PayloadDecoderException;
}
