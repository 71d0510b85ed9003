package unit;

/**
 * What a call that has nothing to give back returns.
 */
public enum UnitValue {
    INSTANCE
}
