/*
 * Accepts one filled TimedInputBuffer at a time for decoding.
 */
package cz.cyvalix;

public interface DecoderInput {
    void queueInputBuffer(TimedInputBuffer inputBuffer);
}
