package core;

/**
 * The message that a finished operation replies with.
 */
public final class OperationResult {
}
