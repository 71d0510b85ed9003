package recording;

/**
 * The recorder's state while its encodings run. endCode is the code a recording ends with.
 */
public final class VideoRecorder {
    public int endCode;
    public Throwable pendingError;
    public Recording activeRecording;

    /**
     * Closes the active recording with the given code.
     */
    public void endRecording(int code) {
        activeRecording.closed = true;
        activeRecording.code = code;
    }

    public static final class Recording {
        public boolean closed;
        public int code;
    }
}
