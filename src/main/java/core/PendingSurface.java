package core;

import com.google.common.util.concurrent.SettableFuture;

/**
 * A surface waiting to be released. result completes once it is done with.
 */
public final class PendingSurface {
    public boolean closed;
    public final SettableFuture<Void> result = SettableFuture.create();

    public void close() {
        closed = true;
    }
}
