package handlers;

/**
 * A handler whose kind tells what its target is.
 */
public final class TaggedHandler {
    public final int kind;
    public final Object target;

    public TaggedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
