package ui;

import android.content.Context;
import android.view.View;

import app.plugin.PointerIconTarget;

/**
 * The view that hosts the app. View's own setPointerIcon fulfils PointerIconTarget.
 */
public class HostView extends View implements PointerIconTarget {
    public HostView(Context context) {
        super(context);
    }
}
