/*
 * Contract for a decoder that hands out input and output buffers.
 */
package cz.cyvalix;

public interface Decoder {
    void setOutputStartTimeUs(long outputStartTimeUs);

    void flush();

    void release();

    Object dequeueInputBuffer();

    DecoderOutputBuffer dequeueOutputBuffer();
}
