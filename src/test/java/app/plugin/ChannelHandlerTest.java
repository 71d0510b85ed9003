/*
 * Robolectric tests for ChannelHandler, whose behaviour depends on the integer kind and target
 * object it is built with. Each test builds a small target, such as a reply, recorder, fragment
 * registry, stream, view or output file. It then drives one ChannelHandler entry point and checks
 * the target's state or the replies gathered in a list. Constructors used are kind with target,
 * kind alone, and an OutputTarget alone. Some tests set build fields and static quirk entries
 * before calling.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import activity.ResultData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.view.PointerIcon;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import core.CancelledException;
import core.OperationResult;
import core.PendingSurface;

import coroutines.Resumable;

import cursor.CursorController;

import dash.SegmentIndex;

import encoding.MediaEncoder;

import flow.ValueStream;

import fragments.FragmentHost;
import fragments.FragmentRegistry;
import fragments.LaunchedRequest;

import handlers.TaggedHandler;

import inject.ContextModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ranges.SegmentRange;

import recording.OutputTarget;
import recording.VideoRecorder;

import replies.Reply;

import suspension.SuspendMarker;

import ui.HostView;

import unit.UnitValue;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerTest {
    /**
     * Channel name prefix for video events; registrations are expected under it, with or without a
     * suffix.
     */
    private static final String VIDEO_EVENTS =
            "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents";

    /** Start of image, one 4-byte segment, start of scan, data, end of image, then padding. */
    private static final byte[] PADDED_JPEG = {
        -1, -40, -1, -32, 0, 4, 0, 0, -1, -38, 0, 2, 17, -1, -39, 0, 0, 0
    };

    @Test
    public void createVideoEventsRegistersTheNamedChannel() {
        Map<String, Object> channels = new HashMap<>();
        // The map's put method acts as the MessageSender, recording each channel name with its
        // handler; the second call uses an empty suffix.
        ChannelHandler handler = ChannelHandler.createVideoEvents(channels::put, "cam");
        ChannelHandler.createVideoEvents(channels::put, "");

        // The handler stored under the suffixed name is a TaggedHandler wrapping another
        // TaggedHandler, whose target must be the very object the returned handler holds.
        TaggedHandler streamHandler = (TaggedHandler) channels.get(VIDEO_EVENTS + ".cam");
        assertEquals(16, handler.kind);
        assertSame(handler.target, ((TaggedHandler) streamHandler.target).target);
        // An empty suffix registers under the bare prefix, with no trailing dot.
        assertTrue(channels.containsKey(VIDEO_EVENTS));
    }

    @Test
    public void futureResultsAreRepliedByKind() {
        List<Object> replies = new ArrayList<>();
        Reply reply = replies::add;
        OperationResult result = new OperationResult();

        // Kinds 3 and 4 ignore the value and reply a one-item list holding null; kind 5 passes its
        // result through; kind 6 turns the Integer 7 into Long 7, since List.of(7L) would not
        // equal a list holding Integer 7.
        new ChannelHandler(3, reply).onSuccess("ignored");
        new ChannelHandler(4, reply).onSuccess("ignored");
        new ChannelHandler(5, reply).onSuccess(result);
        new ChannelHandler(6, reply).onSuccess(7);

        // Arrays.asList is used because List.of rejects null elements.
        List<Object> nothing = Arrays.asList((Object) null);
        assertEquals(List.of(nothing, nothing, List.of(result), List.of(7L)), replies);
    }

    @Test
    public void futureFailuresAreRepliedByKind() {
        List<Object> replies = new ArrayList<>();
        Reply reply = replies::add;
        // Every kind from 3 to 6 gets a cancellation first, and then kind 5 also gets an ordinary
        // IOException.
        for (int kind = 3; kind <= 6; kind++) {
            new ChannelHandler(kind, reply).onFailure(new CancelledException());
        }
        new ChannelHandler(5, reply).onFailure(new IOException("disk full"));

        // Kinds 3 and 4 report the cancellation as an error list led by its simple class name,
        // while kinds 5 and 6 reply a one-item null list as on success.
        assertEquals("CancelledException", ((List<?>) replies.get(0)).get(0));
        assertEquals("CancelledException", ((List<?>) replies.get(1)).get(0));
        assertEquals(Arrays.asList((Object) null), replies.get(2));
        assertEquals(Arrays.asList((Object) null), replies.get(3));
        // A non-cancellation error follows Replies.fail: simple name, message, then the stack
        // trace text, which starts with the full class name and message.
        List<?> error = (List<?>) replies.get(4);
        assertEquals(List.of("IOException", "disk full"), error.subList(0, 2));
        assertTrue(((String) error.get(2)).startsWith("java.io.IOException: disk full"));
    }

    /**
     * Builds a recorder with end code 2 and an active recording, either open or already closed,
     * plus an optional pending error.
     */
    private static VideoRecorder recording(Throwable pendingError, boolean closed) {
        VideoRecorder recorder = new VideoRecorder();
        recorder.endCode = 2;
        recorder.pendingError = pendingError;
        recorder.activeRecording = new VideoRecorder.Recording();
        recorder.activeRecording.closed = closed;
        return recorder;
    }

    @Test
    public void finishedEncodingsEndTheRecordingWithItsEndCode() {
        VideoRecorder recorder = recording(null, false);
        // On success, kind 17 ends the recording with the recorder's end code, so the code read
        // back is 2.
        new ChannelHandler(17, recorder).onSuccess(null);
        assertTrue(recorder.activeRecording.closed);
        assertEquals(2, recorder.activeRecording.code);
    }

    @Test
    public void failedEncodingsEndTheRecordingByItsState() {
        Throwable error = new IOException("encoder lost");
        VideoRecorder plain = recording(null, false);
        VideoRecorder pending = recording(error, false);
        VideoRecorder closed = recording(null, true);
        // In the three failure cases, an open recording without a pending error ends with code 8,
        // one with a pending error ends with 6, and an already closed one keeps its default code
        // 0.
        new ChannelHandler(17, plain).onFailure(error);
        new ChannelHandler(17, pending).onFailure(error);
        new ChannelHandler(17, closed).onFailure(error);

        assertEquals(8, plain.activeRecording.code);
        assertEquals(6, pending.activeRecording.code);
        assertEquals(0, closed.activeRecording.code);
        // With no active recording, the failure path must throw IllegalStateException carrying
        // exactly this message.
        VideoRecorder idle = new VideoRecorder();
        IllegalStateException thrown = assertThrows(IllegalStateException.class,
                () -> new ChannelHandler(17, idle).onFailure(error));
        assertEquals("In-progress recording shouldn't be null", thrown.getMessage());
    }

    @Test
    public void encoderErrorsAreReportedWithTheirCode() {
        MediaEncoder encoder = new MediaEncoder();
        // The codec exception is built by reflection with error code 1, because the test needs a
        // specific code to check.
        ChannelHandler handler = new ChannelHandler(0, new TaggedHandler(0, encoder));
        MediaCodec.CodecException codecError = ReflectionHelpers.callConstructor(
                MediaCodec.CodecException.class, ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "codec"));

        // A codec exception hands its own error code, 1, to the encoder; any other throwable is
        // reported with code 0 and its own message.
        handler.onFailure(codecError);
        assertEquals(1, encoder.errorCode);
        assertSame(codecError, encoder.errorCause);
        IOException other = new IOException("other");
        handler.onFailure(other);
        assertEquals(0, encoder.errorCode);
        assertEquals("other", encoder.errorMessage);
        assertSame(other, encoder.errorCause);
    }

    @Test
    public void indexesOneFixedSegment() {
        SegmentRange range = new SegmentRange();
        // ChannelHandler also serves as a SegmentIndex. With a SegmentRange target, it describes
        // one fixed segment at index 0 whose range is that same object, and nextAvailableTime
        // gives Long.MIN_VALUE + 1.
        SegmentIndex index = new ChannelHandler(0, range);
        assertTrue(index.isFixed());
        assertEquals(0, index.firstIndex());
        assertEquals(1, index.count(0));
        assertSame(range, index.rangeAt(0));
        assertEquals(-9223372036854775807L, index.nextAvailableTime(0, 0));
    }

    @Test
    public void activityResultReachesTheNewestRequestsFragment() {
        FragmentRegistry registry = new FragmentRegistry();
        List<Object> delivered = new ArrayList<>();
        registry.store.put("f", (requestCode, resultCode, data) ->
                delivered.addAll(List.of(requestCode, resultCode, data)));
        // Requests are added oldest first, so the last entry, fragment f with code 2, is the
        // newest and is the one answered.
        registry.launchedRequests.add(new LaunchedRequest("g", 1));
        registry.launchedRequests.add(new LaunchedRequest("f", 2));
        Intent data = new Intent("picked");

        new ChannelHandler(0, registry).onResult(new ResultData(-1, data));
        // The fragment receives the request code, then result code -1, then the same Intent.
        assertEquals(List.of(2, -1, data), delivered);
    }

    @Test
    public void activityResultWithoutItsFragmentIsDropped() {
        FragmentRegistry registry = new FragmentRegistry();
        List<Object> delivered = new ArrayList<>();
        registry.store.put("f", (requestCode, resultCode, data) -> delivered.add(requestCode));
        registry.launchedRequests.add(new LaunchedRequest("gone", 1));
        ChannelHandler handler = new ChannelHandler(0, registry);

        // The only request names a fragment missing from the store; it is still removed, and
        // nothing is delivered.
        handler.onResult(new ResultData(-1, null));
        assertTrue(registry.launchedRequests.isEmpty());
        // A second result, with the deque now empty, must neither deliver anything nor throw.
        handler.onResult(new ResultData(-1, null));
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void providesThePackageName() {
        Context context = RuntimeEnvironment.getApplication();
        // As a ValueProvider around a ContextModule, get returns the context's package name.
        assertEquals(context.getPackageName(), new ChannelHandler(0, new ContextModule(context)).get());
    }

    @Test
    public void closesThePendingSurface() throws Exception {
        PendingSurface surface = new PendingSurface();
        new ChannelHandler(0, surface).i();
        assertTrue(surface.closed);
        assertTrue(surface.result.isDone());
        assertNull(surface.result.get());
    }

    /**
     * Builds a fresh HostView for each name, so no icon carries over, then reads back the type of
     * the pointer icon that was set.
     */
    private static int cursorFor(String name) {
        HostView view = new HostView(RuntimeEnvironment.getApplication());
        new ChannelHandler(0, new CursorController(view)).setCursorIcon(name);
        return view.getPointerIcon().getType();
    }

    @Test
    public void setsTheNamedCursor() {
        assertEquals(PointerIcon.TYPE_HAND, cursorFor("click"));
    }

    @Test
    public void cursorNamesFallBackAndDiagonalsMatch() {
        // Unknown names fall back to the default arrow; resizeDownLeft maps to the top-right
        // diagonal arrow and resizeUpLeft to the top-left one.
        assertEquals(PointerIcon.TYPE_DEFAULT, cursorFor("unknown"));
        assertEquals(PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW, cursorFor("resizeDownLeft"));
        assertEquals(PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW, cursorFor("resizeUpLeft"));
    }

    @Test
    public void passesAValueStreamThrough() {
        List<Object> values = new ArrayList<>();
        // The upstream emits a and then b, and returns whatever the last emit returned, here the
        // Boolean from List.add.
        ValueStream upstream = (collector, continuation) -> {
            collector.emit("a", continuation);
            return collector.emit("b", continuation);
        };
        Resumable continuation = new Resumable() {};

        Object result = new ChannelHandler(0, upstream).collect((value, c) -> values.add(value), continuation);
        assertEquals(List.of("a", "b"), values);
        // A finished collection returns UnitValue.INSTANCE instead of the upstream's own value,
        // while the suspension marker passes through unchanged so the caller can tell the call
        // suspended.
        assertSame(UnitValue.INSTANCE, result);
        ValueStream suspending = (collector, c) -> SuspendMarker.COROUTINE_SUSPENDED;
        assertSame(SuspendMarker.COROUTINE_SUSPENDED,
                new ChannelHandler(0, suspending).collect((value, c) -> null, continuation));
    }

    @Test
    public void selectsOnlyWhenAsked() {
        // The kind 13 handler built from kind alone keeps a selection set as its target; only
        // calls whose flag is true add the index.
        ChannelHandler handler = new ChannelHandler(13);
        handler.selectItem(2, true);
        handler.selectItem(3, false);
        assertEquals(Set.of(2), handler.target);
    }

    @Test
    public void availableStorageIsTheOutputFoldersFreeSpace() {
        // The folder's stats are 100 blocks in all, 20 free and 10 available; the expected result
        // uses the available count, 10 × BLOCK_SIZE, not the free one.
        ShadowStatFs.registerStats("/data/videos", 100, 20, 10);
        OutputTarget output = new OutputTarget(new File("/data/videos/clip.mp4"));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, new ChannelHandler(output).getAvailableStorage());
        // A bare file name has no parent folder, and the expected result is then Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE,
                new ChannelHandler(new OutputTarget(new File("clip.mp4"))).getAvailableStorage());
    }

    @Test
    public void cutsAPaddedJpegOnAListedDevice() {
        // The build's brand and model are set, and the model is added to LargeJpegImageQuirk.a in
        // upper case while the build holds it in lower case.
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("sm-test1");
        LargeJpegImageQuirk.a.add("SM-TEST1");
        // The expected end is 15 of the array's 18 bytes, so the last three bytes are cut.
        assertEquals(15, new ChannelHandler(0).findJpegEnd(PADDED_JPEG));
    }

    @Test
    public void keepsTheFullJpegUnlessTheQuirkApplies() {
        // Before any device is set up, the handler with a quirk target returns the full length.
        ChannelHandler handler = new ChannelHandler(0, new LargeJpegImageQuirk());
        assertEquals(PADDED_JPEG.length, handler.findJpegEnd(PADDED_JPEG));
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("sm-test2");
        LargeJpegImageQuirk.a.add("SM-TEST2");
        // On a listed device, a copy with one byte changed near the start is still kept whole, so
        // the cut depends on the contents and not only on the device.
        byte[] broken = PADDED_JPEG.clone();
        broken[2] = 0;
        assertEquals(broken.length, handler.findJpegEnd(broken));
    }

    @Test
    public void finishingARecordingRefreshesTheFragmentHost() {
        FragmentRegistry registry = new FragmentRegistry();
        registry.stateSaved = true;
        // finishRecording on a FragmentHost must clear the registry's stateSaved flag, the same
        // effect FragmentRegistry.refresh has.
        new ChannelHandler(0, new FragmentHost(registry)).finishRecording();
        assertFalse(registry.stateSaved);
    }

    @Test
    public void storesThePickerResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ChannelHandler handler = new ChannelHandler(0, activity);
        // The first call stores the paths, error code and message; the all-null second call must
        // leave them in place.
        handler.storePickerResult("denied", "no access", new ArrayList<>(List.of("/a.jpg")));
        handler.storePickerResult(null, null, null);

        // Mode 0 is Context.MODE_PRIVATE; the file name and keys must match those the handler
        // writes.
        SharedPreferences prefs =
                activity.getSharedPreferences("flutter_image_picker_shared_preference", 0);
        assertEquals(Set.of("/a.jpg"), prefs.getStringSet("flutter_image_picker_image_path", null));
        assertEquals("denied", prefs.getString("flutter_image_picker_error_code", null));
        assertEquals("no access", prefs.getString("flutter_image_picker_error_message", null));
    }
}
