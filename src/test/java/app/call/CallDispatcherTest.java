/*
 * Checks that CallSuccess posts its result to the main looper instead of delivering it at once,
 * and that only the first result is ever delivered.
 */
package app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import messaging.ChannelCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallDispatcherTest {
    @Test
    public void postResultDeliversOnceOnTheMainLooper() {
        List<Serializable> results = new ArrayList<>();
        CallSuccess call = new CallSuccess(new ChannelCall(), results::add);

        call.postResult("first");
        // Nothing arrives until the looper runs.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // A second result after the first was delivered is dropped, so only first is recorded.
        call.postResult("second");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("first"), results);
    }
}
