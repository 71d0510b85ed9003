package suspension;

/**
 * Returned by a call that suspended instead of finishing.
 */
public enum SuspendMarker {
    COROUTINE_SUSPENDED
}
