/*
 * Multipurpose handler whose untyped target is read as a different type by each method. onSuccess
 * and onFailure branch on kind to answer a Reply, end a VideoRecorder's recording or report an
 * encoder error. The other methods cast target directly to a FragmentRegistry, ContextModule,
 * CursorController, ValueStream, SelectionSet, OutputTarget, LargeJpegImageQuirk, FragmentHost or
 * Activity, so a caller must use a handler built over the matching target or a ClassCastException
 * follows. The segment-index methods return fixed answers that describe exactly one segment, and
 * that segment's range is the target.
 */
package app.plugin;

import activity.ResultData;
import activity.ResultListener;

import adapters.SinkAdapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseArray;
import android.view.PointerIcon;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import binding.ChannelBinding;

import cache.LinkedCache;

import checks.Conditions;

import codecs.DefaultCodec;

import core.CancelledException;
import core.OperationResult;
import core.PendingSurface;

import coroutines.Resumable;

import cursor.CursorController;

import dash.SegmentIndex;

import encoding.MediaEncoder;

import flow.ValueSink;
import flow.ValueStream;

import fragments.FragmentHost;
import fragments.FragmentRegistry;
import fragments.HostedFragment;
import fragments.LaunchedRequest;

import futures.FutureListener;

import handlers.TaggedHandler;

import inject.ContextModule;
import inject.ValueProvider;

import io.flutter.view.q_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;

import listeners.Listener;

import logging.LogUtil;

import lookup.ActiveFragmentLookup;

import messaging.MessageSender;

import quirks.QuirkLookup;

import ranges.SegmentRange;

import recording.OutputTarget;
import recording.VideoRecorder;

import replies.EventQueue;
import replies.Replies;
import replies.Reply;

import selection.SelectionSet;

import suspension.SuspendMarker;

import ui.HostView;

import unit.UnitValue;

public final class ChannelHandler implements
        ResultListener,
        Listener,
        q_2,
        ValueStream,
        FutureListener,
        ValueProvider,
        SegmentIndex,
        io.flutter.plugin.editing.a_2 {
    /**
     * Chooses the branch in onSuccess and onFailure. In the int-only constructor it also decides
     * which object target is created as.
     */
    public final int kind;
    /**
     * Its real type depends on the method that will be called. It stays null after the (int,
     * boolean) constructor.
     */
    public Object target;

    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Registers the video events channel for the given instance name and returns a handler
     * wrapping its event queue.
     */
    public static ChannelHandler createVideoEvents(
            MessageSender messenger, String instanceName) {
        // This one EventQueue is wrapped in two TaggedHandler layers for the channel binding and
        // also becomes the returned handler's target, so both share a single queue.
        var handler = new EventQueue(8);
        var eventHandler = new TaggedHandler(12, handler);
        // An empty instance name adds nothing, while a name such as "main" makes the channel name
        // end in ".videoEvents.main".
        var separatedMessageChannelSuffix =
                instanceName.length() > 0 ? ".".concat(instanceName) : "";
        var channelName =
                "dev.flutter.pigeon.video_player_android.VideoEventChannel.videoEvents"
                        + separatedMessageChannelSuffix;
        var streamHandler = new TaggedHandler(11, eventHandler);
        new ChannelBinding(messenger, channelName, DefaultCodec.INSTANCE, 9).attach(streamHandler);
        return new ChannelHandler(16, handler);
    }

    /**
     * The boolean is ignored and target is left null.
     */
    public ChannelHandler(int kind, boolean temporary) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        // Kinds 3 and 4 answer the Reply with null whatever the result. Kind 5 forwards the
        // OperationResult, and kind 6 widens an Integer result to long, so 42 is sent as 42L.
        switch (kind) {
            case 3:
                {
                    Replies.succeed(null, (Reply) target);
                    break;
                }
            case 4:
                {
                    Replies.succeed(null, (Reply) target);
                    break;
                }
            case 5:
                {
                    OperationResult replyMsg = (OperationResult) result;
                    Replies.succeed(replyMsg, (Reply) target);
                    break;
                }
            case 6:
                {
                    Integer replyMsg = (Integer) result;
                    Replies.succeed(replyMsg.longValue(), (Reply) target);
                    break;
                }
            // Recorder encodings finished
            case 17:
                {
                    LogUtil.debug("Recorder", "Encodings end successfully.");
                    VideoRecorder recorder = (VideoRecorder) target;
                    // The recording ends with the code already stored on the recorder, not one
                    // taken from the result.
                    recorder.endRecording(recorder.endCode);
                    break;
                }
            // Ignore void results
            default:
                {
                    break;
                }
        }
    }

    @Override
    public long timeAt(long playbackPositionUs) {
        return 0;
    }

    @Override
    public long segmentAt(long playbackPositionUs, long targetTimeUs) {
        // Always index 0, since there is only one segment.
        return 0;
    }

    @Override
    public void onFailure(Throwable e) {
        switch (kind) {
            case 3:
                {
                    Replies.fail(e, (Reply) target);
                    return;
                }
            case 4:
                {
                    Replies.fail(e, (Reply) target);
                    return;
                }
            case 5:
                {
                    // For kinds 5 and 6 a cancellation is answered as a successful null reply, and
                    // any other throwable fails the Reply. Kinds 3 and 4 fail on every throwable.
                    if (e instanceof CancelledException) {
                        Replies.succeed(null, (Reply) target);
                    } else {
                        Replies.fail(e, (Reply) target);
                    }
                    return;
                }
            case 6:
                {
                    if (e instanceof CancelledException) {
                        Replies.succeed(null, (Reply) target);
                    } else {
                        Replies.fail(e, (Reply) target);
                    }
                    return;
                }
            // Recorder encodings failed
            case 17:
                {
                    VideoRecorder recorder = (VideoRecorder) target;
                    // Checks that a recording is in progress, because activeRecording is
                    // dereferenced on the next line.
                    Conditions.check("In-progress recording shouldn't be null", recorder.activeRecording != null);
                    // An already closed recording is left alone. Otherwise the end code is 8 when
                    // no error is pending and 6 when one is.
                    if (!recorder.activeRecording.closed) {
                        LogUtil.debug("Recorder", "Encodings end with error: " + e);
                        recorder.endRecording(recorder.pendingError == null ? 8 : 6);
                    }
                    break;
                }
            // Encoder errors
            default:
                // Reached by every kind other than 3 to 6 and 17. Here target is a TaggedHandler
                // whose own target is the MediaEncoder. Codec exceptions are reported with code 1
                // and all other throwables with code 0.
                if (e instanceof MediaCodec.CodecException) {
                    ((MediaEncoder) ((TaggedHandler) target).target)
                            .reportError(1, e.getMessage(), e);
                } else {
                    ((MediaEncoder) ((TaggedHandler) target).target).reportError(0, e.getMessage(), e);
                }
        }
    }

    @Override
    public void e() {
        // no-op
    }

    @Override
    public long durationOf(long timeUs, long positionUs) {
        // Returns the second argument unchanged as the segment duration.
        return positionUs;
    }

    @Override
    public void onResult(Object obj) {
        ResultData result = (ResultData) obj;
        FragmentRegistry fragmentManager = (FragmentRegistry) target;
        // Takes the most recently launched request, so results are matched to requests last-in,
        // first-out. A missing request or an unknown fragment is logged and the result is dropped.
        LaunchedRequest request = fragmentManager.launchedRequests.pollLast();
        if (request == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        String who = request.who;
        ActiveFragmentLookup fragmentStore = fragmentManager.store;
        HostedFragment targetFragment = fragmentStore.find(who);
        if (targetFragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        // Delivers the request code saved at launch together with the activity's result code and
        // data.
        targetFragment.deliverResult(
                request.requestCode,
                result.resultCode,
                result.data);
    }

    @Override
    public Object get() {
        // Supplies the context's package name. A null name is turned into a NullPointerException
        // rather than being provided as null.
        String packageName = ((ContextModule) target).context.getPackageName();
        if (packageName == null) {
            throw new NullPointerException(
                    "Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public long firstAvailable(long timeUs, long positionUs) {
        // Segment 0 is always the first one available.
        return 0;
    }

    @Override
    public void i() {
        // The pending surface is closed first, and then its result is completed with null.
        PendingSurface surface = (PendingSurface) target;
        surface.close();
        surface.result.set(null);
    }

    public void setCursorIcon(String cursorName) {
        CursorController controller = (CursorController) target;
        // controller.view must implement PointerIconTarget and must also be a HostView, which
        // supplies the Context used to load the icon.
        PointerIconTarget platformView = (PointerIconTarget) controller.view;

        CompactMap cursors = CursorController.systemCursors;
        // The name-to-icon-type table is built on the first call and stored in the static
        // CursorController.systemCursors, and later calls reuse it.
        if (cursors == null) {
            cursors = new CompactMap(0);
            cursors.put("alias", PointerIcon.TYPE_ALIAS);
            cursors.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
            cursors.put("basic", PointerIcon.TYPE_ARROW);
            cursors.put("cell", PointerIcon.TYPE_CELL);
            cursors.put("click", PointerIcon.TYPE_HAND);
            cursors.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
            cursors.put("copy", PointerIcon.TYPE_COPY);
            cursors.put("forbidden", PointerIcon.TYPE_NO_DROP);
            cursors.put("grab", PointerIcon.TYPE_GRAB);
            cursors.put("grabbing", PointerIcon.TYPE_GRABBING);
            cursors.put("help", PointerIcon.TYPE_HELP);
            // Several names share one icon type; for example "move" and "allScroll" both map to
            // TYPE_ALL_SCROLL.
            cursors.put("move", PointerIcon.TYPE_ALL_SCROLL);
            cursors.put("none", PointerIcon.TYPE_NULL);
            cursors.put("noDrop", PointerIcon.TYPE_NO_DROP);
            cursors.put("precise", PointerIcon.TYPE_CROSSHAIR);
            cursors.put("text", PointerIcon.TYPE_TEXT);
            cursors.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            cursors.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            cursors.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            cursors.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            cursors.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            cursors.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            cursors.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            cursors.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            cursors.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            cursors.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            cursors.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            cursors.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            cursors.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            cursors.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            cursors.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
            cursors.put("wait", PointerIcon.TYPE_WAIT);
            cursors.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
            cursors.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
            CursorController.systemCursors = cursors;
        }

        // Unknown names fall back to TYPE_DEFAULT, so "click" gives TYPE_HAND while an unlisted
        // name gives TYPE_DEFAULT.
        int cursorType = cursors.getOrDefault(cursorName, PointerIcon.TYPE_DEFAULT);
        platformView.setPointerIcon(
                PointerIcon.getSystemIcon(((HostView) platformView).getContext(), cursorType));
    }

    @Override
    public Object collect(ValueSink collector, Resumable continuation) {
        // Wraps the downstream collector in a SinkAdapter and delegates to the target stream. A
        // suspension marker is passed back unchanged so the caller can suspend, and any other
        // return becomes UnitValue.
        var transformed = ((ValueStream) target).collect(new SinkAdapter(collector, 1), continuation);
        if (transformed == SuspendMarker.COROUTINE_SUSPENDED) return transformed;
        return UnitValue.INSTANCE;
    }

    @Override
    public long nextAvailableTime(long timeUs, long positionUs) {
        return -9223372036854775807L;
    }

    @Override
    public SegmentRange rangeAt(long index) {
        // Every index gets the same SegmentRange held in target, which fits the single-segment
        // count.
        return (SegmentRange) target;
    }

    public void selectItem(int index, boolean selected) {
        SelectionSet selection = (SelectionSet) target;
        // Only selection is applied. Passing false does nothing, so this method never deselects an
        // item.
        if (selected) {
            selection.select(index);
        }
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public long firstIndex() {
        return 0;
    }

    @Override
    public long count(long timeUs) {
        return 1;
    }

    public long getAvailableStorage() {
        // Reports the free bytes on the filesystem holding the output file's parent directory. A
        // null target raises an AssertionError, which the catch does not intercept. Runtime
        // failures such as a missing parent directory are logged and reported as Long.MAX_VALUE.
        OutputTarget outputOptions = (OutputTarget) target;
        try {
            if (outputOptions != null) {
                var outputFile = outputOptions.settings.file;
                File directory = outputFile.getParentFile();
                String path = directory.getPath();
                StatFs stats = new StatFs(path);
                return stats.getAvailableBytes();
            }
            throw new AssertionError("Unknown OutputOptions: " + outputOptions);
        } catch (RuntimeException e) {
            LogUtil.warn("OutputStorageImpl", "Fail to access the available bytes.", e);
            return Long.MAX_VALUE;
        }
    }

    public int findJpegEnd(byte[] jpegBytes) {
        var jpegImageQuirk = (LargeJpegImageQuirk) target;
        if (jpegImageQuirk != null) {
            // The marker scan runs only when a quirk instance exists and either the build brand
            // and model match the quirk's list, LargeJpegImageQuirk.e() holds, or the image
            // exceeds 10,000,000 bytes. Otherwise, or when the scan finds nothing, the full array
            // length is returned.
            if (("Samsung".equalsIgnoreCase(Build.BRAND)
                            && LargeJpegImageQuirk.a.contains(Build.MODEL.toUpperCase(Locale.US)))
                    || LargeJpegImageQuirk.e()
                    || jpegBytes.length > 10000000) {
                // Starts after the two-byte start-of-image marker. Each segment has a marker
                // prefix, a marker byte and a two-byte big-endian length that counts the length
                // bytes, so a length of 16 at offset 2 moves the scan to offset 20.
                int currentOffset = 2;
                int jpegEnd;
                while (true) {
                    // The scan gives up with -1 when fewer than four header bytes remain or the
                    // byte at the offset is not a marker prefix.
                    if (currentOffset + 4 > jpegBytes.length || jpegBytes[currentOffset] != -1) {
                        jpegEnd = -1;
                        break;
                    }

                    int currentSegmentLength = (jpegBytes[currentOffset + 2] & 255) << 8
                            | jpegBytes[currentOffset + 3] & 255;
                    // Start of scan: look for the end-of-image marker after the compressed data.
                    if (jpegBytes[currentOffset + 1] == -38) {
                        // The search begins just past the start-of-scan marker and moves one byte
                        // at a time through the compressed data, because segment lengths no longer
                        // apply there.
                        int searchOffset = currentOffset + 2;
                        while (true) {
                            if (searchOffset + 2 > jpegBytes.length) {
                                jpegEnd = -1;
                                break;
                            }
                            if (jpegBytes[searchOffset] == -1 && jpegBytes[searchOffset + 1] == -39) {
                                // Returns the index just past the end-of-image marker, so any
                                // trailing bytes are left out. A marker at 5000 gives 5002.
                                jpegEnd = searchOffset + 2;
                                break;
                            }
                            ++searchOffset;
                        }
                        break;
                    }
                    currentOffset += currentSegmentLength + 2;
                }

                if (jpegEnd != -1) {
                    return jpegEnd;
                }
            }
        }
        return jpegBytes.length;
    }

    @Override
    public long availableCount(long timeUs, long positionUs) {
        return 1L;
    }

    public void finishRecording() {
        FragmentHost host = (FragmentHost) target;
        // target must be a FragmentHost. Only its controller is refreshed.
        host.controller.refresh();
    }

    public void storePickerResult(String errorCode, String errorMessage, ArrayList imagePath) {
        // Writes to the image picker's private SharedPreferences file. apply commits the edits
        // asynchronously.
        var prefs = ((Activity) target).getSharedPreferences(
                "flutter_image_picker_shared_preference", Context.MODE_PRIVATE)
                .edit();
        if (imagePath != null) {
            // Converting the list to a HashSet collapses duplicate paths and drops their order.
            // Null arguments leave their keys as they were.
            HashSet<String> stringImagePath = new HashSet<>(imagePath);
            prefs.putStringSet("flutter_image_picker_image_path", stringImagePath);
        }
        if (errorCode != null) {
            prefs.putString("flutter_image_picker_error_code", errorCode);
        }
        if (errorMessage != null) {
            prefs.putString("flutter_image_picker_error_message", errorMessage);
        }
        prefs.apply();
    }

    public ChannelHandler(OutputTarget outputOptions) {
        kind = 18;
        target = outputOptions;
    }

    public ChannelHandler(int kind) {
        this.kind = kind;
        // Kinds 27, 28 and 13 get a new LinkedCache, SparseArray or SelectionSet. Any other kind
        // takes the shared LargeJpegImageQuirk lookup, and if that is null findJpegEnd returns the
        // full length.
        switch (kind) {
            case 27:
                target = new LinkedCache(5, 1.0F, false);
                break;
            case 28:
                target = new SparseArray<>();
                break;
            case 13:
                target = new SelectionSet();
                break;
            default:
                target = QuirkLookup.shared.get(LargeJpegImageQuirk.class);
                break;
        }
    }

    public ChannelHandler(UUID uuid, int x, byte[] bytes, UUID[] uuids) {
        // Only the UUID is kept. The int, byte array and UUID array are ignored, and kind is fixed
        // at 12.
        kind = 12;
        target = uuid;
    }
}
