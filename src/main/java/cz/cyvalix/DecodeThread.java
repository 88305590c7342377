/*
 * Calls decodeOnce in a loop until it returns false. An interrupt while waiting surfaces as an
 * unchecked IllegalStateException.
 */
package cz.cyvalix;

public final class DecodeThread extends Thread {
    public final SimpleDecoder decoder;

    public DecodeThread(SimpleDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void run() {
        try {
            while (decoder.decodeOnce()) {}
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
