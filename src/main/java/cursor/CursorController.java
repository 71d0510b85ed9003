package cursor;

import android.view.View;

import app.plugin.CompactMap;

/**
 * Sets the mouse cursor on a view. systemCursors maps cursor names to pointer icon types once built.
 */
public final class CursorController {
    public static CompactMap systemCursors;

    public final View view;

    public CursorController(View view) {
        this.view = view;
    }
}
