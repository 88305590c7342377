/*
 * The checked error a PayloadParser throws when a payload cannot be parsed.
 */
package cz.cyvalix;

public final class PayloadDecoderException extends DecoderException {
    public PayloadDecoderException(String message) {
        super(message);
    }

    public PayloadDecoderException(Throwable cause) {
        super(cause);
    }
}
