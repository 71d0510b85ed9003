package ranges;

/**
 * The byte range of one segment.
 */
public final class SegmentRange {
}
