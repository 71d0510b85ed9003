// Stand-in for the camera library's quirk: a plain device list in place of the library's own.
package androidx.camera.core.internal.compat.quirk;

import java.util.HashSet;
import java.util.Set;

/**
 * Devices whose JPEGs carry padding past the end-of-image marker and need cutting.
 */
public final class LargeJpegImageQuirk {
    /**
     * Upper-case model names of the Samsung devices concerned. The stand-in lists none; a caller
     * may add one.
     */
    public static final Set<String> a = new HashSet<>();

    /**
     * The other device check. The stand-in knows no such device.
     */
    public static boolean e() {
        return false;
    }
}
