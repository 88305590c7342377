/*
 * Turns the first length bytes of an encoded image into a Bitmap, and throws a checked decoder
 * exception instead of returning null.
 */
package cz.cyvalix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ByteArrayDecoder {
    public static Bitmap decode(byte[] data, int length) throws ByteArrayDecoderException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            throw new ByteArrayDecoderException("Could not decode image data");
        }
        return bitmap;
    }
}
