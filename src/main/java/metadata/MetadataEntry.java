package metadata;

/**
 * An entry of a media file's metadata.
 */
public interface MetadataEntry {
    void writeTo(MediaDetailsBuilder builder);
}
