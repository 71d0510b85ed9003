package checks;

public final class Conditions {
    /**
     * Throws IllegalStateException with the message when the condition is false.
     */
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
