/*
 * Tests Picture.read, which parses one picture metadata entry from a ByteReader, together with
 * writeTo and equality. The entry helper writes the fields in the order the assertions read them
 * back, and DataOutputStream's big-endian ints match ByteReader.readInt.
 */
package app.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import metadata.MediaDetailsBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parsing.ByteReader;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private static byte[] entry(String description, int dataLength, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);
        out.writeInt(9);
        // Mixed-case Image/JPG is expected back as image/jpeg, the form MimeTypeNames.normalize
        // gives.
        out.write("Image/JPG".getBytes(StandardCharsets.US_ASCII));
        byte[] text = description.getBytes(StandardCharsets.UTF_8);
        // The prefix is the UTF-8 byte count: Café ☕ is 6 characters but 9 bytes, since é takes 2
        // and ☕ takes 3.
        out.writeInt(text.length);
        out.write(text);
        // Width, height, colour depth and quality come next, then a data length that the caller
        // passes apart from the data, so a test can make it disagree with the bytes.
        for (int value : new int[] {640, 480, 24, 90, dataLength}) {
            out.writeInt(value);
        }
        out.write(data);
        return bytes.toByteArray();
    }

    @Test
    public void readsEveryFieldInOrderAndWritesBytesAndType() throws IOException {
        // 70000 bytes is more than 65535, and the last byte is set so that a short copy would not
        // match.
        byte[] data = new byte[70000];
        data[69999] = 7;

        Picture picture = Picture.read(new ByteReader(entry("Café ☕", data.length, data)));
        MediaDetailsBuilder builder = new MediaDetailsBuilder();
        picture.writeTo(builder);

        assertEquals(
                List.of(3, "image/jpeg", "Café ☕", 640, 480, 24, 90),
                List.of(picture.type, picture.mimeType, picture.description, picture.width,
                        picture.height, picture.colorDepth, picture.quality));
        assertArrayEquals(data, builder.pictureData);
        assertEquals(3, builder.pictureType);
    }

    @Test
    public void negativeDataLengthIsRejected() throws IOException {
        ByteReader reader = new ByteReader(entry("", -1, new byte[0]));
        // A data length of -1 must fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Picture.read(reader));
    }

    @Test
    public void picturesWithEqualBytesAreEqualAndHashAlike() {
        // Separate arrays with equal contents must make the pictures equal and give them the same
        // hash.
        Picture first = new Picture(3, "image/png", "a", 1, 2, 8, 0, new byte[] {1, 2});
        Picture second = new Picture(3, "image/png", "a", 1, 2, 8, 0, new byte[] {1, 2});
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
    }
}
