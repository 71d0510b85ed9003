package core;

import java.io.Serializable;

import results.ResultCallback;

/**
 * Work posted to run later. Kind 24 hands value to the ResultCallback held in target.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public DeferredTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 24:
                ((ResultCallback) target).onResult((Serializable) value);
                break;
            default:
                break;
        }
    }
}
