package parsing;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Reads values one after another from a byte array. A read past the end throws
 * IndexOutOfBoundsException.
 */
public final class ByteReader {
    private final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    /**
     * Reads 4 bytes as a big-endian int.
     */
    public int readInt() {
        int start = advance(4);
        return (data[start] & 255) << 24
                | (data[start + 1] & 255) << 16
                | (data[start + 2] & 255) << 8
                | data[start + 3] & 255;
    }

    public String readString(int length, Charset charset) {
        return new String(data, advance(length), length, charset);
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, advance(length), buffer, offset, length);
    }

    private int advance(int length) {
        int start = Objects.checkFromIndexSize(position, length, data.length);
        position += length;
        return start;
    }
}
