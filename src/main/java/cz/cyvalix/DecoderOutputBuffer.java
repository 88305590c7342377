/*
 * Base class for output buffers that carry a time and flag bits; each subclass decides where
 * release returns the buffer.
 */
package cz.cyvalix;

public abstract class DecoderOutputBuffer {
    public long timeUs;
    public int flags;

    // Adds the given bits and keeps those already set.
    public final void setFlags(int flags) {
        this.flags |= flags;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void clear() {
        // Drops every flag but leaves timeUs as it was.
        flags = 0;
    }

    // Hands the buffer back to the decoder that owns it
    public abstract void release();
}
