/*
 * Checked base exception for every decoder failure, built with either a message or a cause.
 */
package cz.cyvalix;

public class DecoderException extends Exception {
    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(Throwable cause) {
        super(cause);
    }
}
