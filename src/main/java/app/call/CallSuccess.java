/*
 * Binds a ChannelCall to a ResultCallback and reuses the inherited postResult for one-time
 * delivery on the main thread.
 */
package app.call;

import messaging.ChannelCall;

import results.ResultCallback;

public final class CallSuccess extends CallDispatcher {
    public final ChannelCall call;

    public CallSuccess(ChannelCall call, ResultCallback callback) {
        super(callback);
        this.call = call;
    }
}
