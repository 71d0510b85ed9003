package metadata;

/**
 * Gathers a media item's details from its metadata entries.
 */
public final class MediaDetailsBuilder {
    public byte[] pictureData;
    public int pictureType;

    public void setPicture(byte[] data, int type) {
        pictureData = data;
        pictureType = type;
    }
}
