package encoding;

/**
 * Keeps the last error reported for the encoder.
 */
public final class MediaEncoder {
    public int errorCode;
    public String errorMessage;
    public Throwable errorCause;

    public void reportError(int code, String message, Throwable cause) {
        errorCode = code;
        errorMessage = message;
        errorCause = cause;
    }
}
