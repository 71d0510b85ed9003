package app.plugin;

import android.view.PointerIcon;

/**
 * Internal interface providing a mechanism for setting a pointer icon
 */
public interface PointerIconTarget {
    /**
     * setCursorIcon casts the controller's view to this interface and also to HostView.
     */
    void setPointerIcon(PointerIcon pointerIcon);
}
