/*
 * Prints what comes back from four jobs: registering the video events channel, replying to a kind
 * 6 success, reading a picture metadata entry from bytes into a MediaDetailsBuilder, and posting a
 * call result to the main looper.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.call.CallSuccess;
import app.picture.Picture;
import app.plugin.ChannelHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import messaging.ChannelCall;

import metadata.MediaDetailsBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parsing.ByteReader;

import replies.Reply;

/**
 * Does the caller's part for a few jobs and prints what comes back:
 * mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws IOException {
        // The lambda is the MessageSender here; it prints each channel name the handler registers.
        ChannelHandler events = ChannelHandler.createVideoEvents(
                (channel, handler) -> System.out.println("registered " + channel), "cam");
        System.out.println("video events handler kind " + events.kind);

        Reply reply = message -> System.out.println("reply " + message);
        new ChannelHandler(6, reply).onSuccess(42);

        // Entry layout, each int big-endian: type 3, mime length 9 and its bytes, description
        // length 5 and its bytes, width, height, colour depth, quality, then data length 3 and the
        // 3 data bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);
        out.writeInt(9);
        out.write("IMAGE/JPG".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(5);
        out.write("cover".getBytes(StandardCharsets.UTF_8));
        for (int value : new int[] {640, 480, 24, 0, 3}) {
            out.writeInt(value);
        }
        out.write(new byte[] {1, 2, 3});
        Picture picture = Picture.read(new ByteReader(bytes.toByteArray()));
        MediaDetailsBuilder builder = new MediaDetailsBuilder();
        picture.writeTo(builder);
        System.out.println(picture + ", " + builder.pictureData.length + " bytes of type "
                + builder.pictureType);

        new CallSuccess(new ChannelCall(), result -> System.out.println("result " + result))
                .postResult("done");
        // Running the main looper delivers the posted result; without this step nothing would
        // print.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
