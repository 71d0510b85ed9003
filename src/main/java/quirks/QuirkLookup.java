package quirks;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

/**
 * The camera quirks that this device loads.
 */
public final class QuirkLookup {
    public static final QuirkLookup shared = new QuirkLookup();

    public final Object quirk = new LargeJpegImageQuirk();

    /**
     * Returns the held quirk when it is of the given type, or null.
     */
    public <T> T get(Class<T> type) {
        return type.isInstance(quirk) ? type.cast(quirk) : null;
    }
}
