/*
 * An output buffer holding a decoded Bitmap; release hands it back to the SimpleDecoder that
 * created it.
 */
package cz.cyvalix;

import android.graphics.Bitmap;

public final class DecodedOutputBuffer extends DecoderOutputBuffer {
    public final SimpleDecoder owner;
    public Bitmap decoded;

    public DecodedOutputBuffer(SimpleDecoder owner) {
        this.owner = owner;
    }

    @Override
    public final void release() {
        owner.releaseOutputBuffer(this);
    }
}
