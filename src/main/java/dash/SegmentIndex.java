/*
 * Queries for a media stream's segments by playback time and by index: lookups, durations,
 * availability times, counts, byte ranges, and whether the index is fixed.
 */
package dash;

import ranges.SegmentRange;

/**
 * Indexes the segments of a media stream.
 */
public interface SegmentIndex {
    long timeAt(long playbackPositionUs);

    long segmentAt(long playbackPositionUs, long targetTimeUs);

    long durationOf(long timeUs, long positionUs);

    long firstAvailable(long timeUs, long positionUs);

    long nextAvailableTime(long timeUs, long positionUs);

    SegmentRange rangeAt(long index);

    boolean isFixed();

    long firstIndex();

    long count(long timeUs);

    long availableCount(long timeUs, long positionUs);
}
