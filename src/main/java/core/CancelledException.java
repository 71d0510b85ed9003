package core;

/**
 * Thrown to a future's listener when the future was cancelled.
 */
public class CancelledException extends RuntimeException {
}
