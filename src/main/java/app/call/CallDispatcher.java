/*
 * Hands one Serializable result to a ResultCallback by posting the delivery to the Android main
 * looper. It also holds a static main-thread Handler and a fixed pool of eight worker threads.
 */
package app.call;

import android.os.Handler;
import android.os.Looper;

import core.DeferredTask;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import results.ResultCallback;

public abstract class CallDispatcher {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newFixedThreadPool(8);

    public ResultCallback callback;
    public boolean finished;

    public CallDispatcher(ResultCallback callback) {
        this.callback = callback;
    }

    public final void postResult(Serializable result) {
        // Once finished is set, later calls return here, and the callback reference is cleared, so
        // the callback is posted at most once.
        if (finished) return;
        finished = true;

        ResultCallback saved = callback;
        callback = null;

        mainHandler.post(new DeferredTask(24, saved, result));
    }
}
