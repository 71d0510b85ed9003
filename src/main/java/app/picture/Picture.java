/*
 * Holds picture metadata parsed from a ByteReader. read consumes a type, a length-prefixed ASCII
 * MIME type, a length-prefixed UTF-8 description, four more ints and a length-prefixed byte
 * payload. writeTo passes only the payload and type to a MediaDetailsBuilder. equals and hashCode
 * cover every field, and they compare the payload by content.
 */
package app.picture;

import metadata.MediaDetailsBuilder;
import metadata.MetadataEntry;
import metadata.MimeTypeNames;

import parsing.ByteReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class Picture implements MetadataEntry {

    /**
     * Caps the scratch buffer used to copy picture bytes, so a large declared length does not
     * allocate a second full-size array up front.
     */
    private static final int READ_CHUNK_SIZE = 64 * 1024;

    public final int type;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int colorDepth;
    public final int quality;
    public final byte[] data;

    public Picture(
            int type,
            String mimeType,
            String description,
            int width,
            int height,
            int colorDepth,
            int quality,
            byte[] data) {
        this.type = type;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.quality = quality;
        this.data = data;
    }

    /**
     * Each length int is read just before the string or byte block it sizes, so these reads must
     * stay in this order.
     */
    public static Picture read(ByteReader data) {
        int type = data.readInt();
        int mimeTypeLength = data.readInt();
        String mimeType = data.readString(mimeTypeLength, StandardCharsets.US_ASCII);
        mimeType = MimeTypeNames.normalize(mimeType);
        int descriptionLength = data.readInt();
        String description = data.readString(descriptionLength, StandardCharsets.UTF_8);
        int width = data.readInt();
        int height = data.readInt();
        int colorDepth = data.readInt();
        int quality = data.readInt();
        int dataLength = data.readInt();
        byte[] pictureData = readPictureData(data, dataLength);
        return new Picture(type, mimeType, description, width, height, colorDepth, quality, pictureData);
    }

    private static byte[] readPictureData(ByteReader data, int length) {
        // A negative length from the stream is rejected here, with the bad value in the message.
        if (length < 0) {
            throw new IllegalArgumentException("Invalid picture data length: " + length);
        }
        // For a 200,000-byte picture the chunk is 65,536, so the loop copies 65,536 three times
        // and then 3,392. A zero length skips the loop and yields an empty array.
        int chunkSize = Math.min(length, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int count = Math.min(remaining, chunk.length);
            data.readBytes(chunk, 0, count);
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    @Override
    public void writeTo(MediaDetailsBuilder builder) {
        // The MIME type, description and dimensions are not passed to the builder.
        builder.setPicture(this.data, this.type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes. mimeType and description are dereferenced directly below, so
        // both must be non-null for equals and hashCode to work.
        if (obj == null || Picture.class != obj.getClass()) {
            return false;
        }
        Picture other = (Picture) obj;
        return this.type == other.type
                && this.mimeType.equals(other.mimeType)
                && this.description.equals(other.description)
                && this.width == other.width
                && this.height == other.height
                && this.colorDepth == other.colorDepth
                && this.quality == other.quality
                && Arrays.equals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal pictures hash equally, and the
        // array contributes through its contents.
        int result = 17;
        result = 31 * result + this.type;
        result = 31 * result + this.mimeType.hashCode();
        result = 31 * result + this.description.hashCode();
        result = 31 * result + this.width;
        result = 31 * result + this.height;
        result = 31 * result + this.colorDepth;
        result = 31 * result + this.quality;
        result = 31 * result + Arrays.hashCode(this.data);
        return result;
    }

    @Override
    public String toString() {
        // The byte payload and dimensions are left out of the text.
        return "Picture: mimeType=" + this.mimeType + ", description=" + this.description;
    }
}
