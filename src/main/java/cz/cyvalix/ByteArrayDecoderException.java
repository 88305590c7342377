/*
 * The checked error for image bytes that cannot be decoded, built with either a message or a
 * cause.
 */
package cz.cyvalix;

public final class ByteArrayDecoderException extends DecoderException {
    public ByteArrayDecoderException(String message) {
        super(message);
    }

    public ByteArrayDecoderException(Throwable cause) {
        super(cause);
    }
}
