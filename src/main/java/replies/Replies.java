package replies;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;

/**
 * Wraps a channel's answers: a success is a one-item list, an error a list of its class name,
 * its message and its stack trace.
 */
public final class Replies {
    public static void succeed(Object value, Reply reply) {
        reply.reply(Collections.singletonList(value));
    }

    public static void fail(Throwable error, Reply reply) {
        reply.reply(Arrays.asList(
                error.getClass().getSimpleName(), error.getMessage(), Log.getStackTraceString(error)));
    }
}
