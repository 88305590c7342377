/*
 * A reusable input buffer. ensureCapacity grows data, and clear resets the flags and position so
 * the same buffer can be filled again.
 */
package cz.cyvalix;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    public final int replacementMode;
    // Null until ensureCapacity first sizes it
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public DecoderInputBuffer(int replacementMode) {
        this.replacementMode = replacementMode;
    }

    public final boolean hasFlag(int flag) {
        // Every bit of flag must be set: with flags 0b101, hasFlag(0b100) is true and
        // hasFlag(0b110) is false.
        return (flags & flag) == flag;
    }

    // Grows data to at least length bytes, copying over what was written so far.
    public final void ensureCapacity(int length) {
        if (data == null) {
            data = ByteBuffer.allocate(length);
        } else if (data.capacity() < length) {
            ByteBuffer grown = ByteBuffer.allocate(length);
            // flip sets the limit to what was written, so only those bytes are copied. grown is
            // left at that position, ready for more writes.
            data.flip();
            grown.put(data);
            data = grown;
        }
    }

    public void clear() {
        flags = 0;
        if (data != null) {
            data.clear();
        }
    }
}
