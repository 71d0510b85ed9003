/*
 * A recording's destination file, kept inside a nested Settings object that the constructor builds
 * from that file.
 */
package recording;

import java.io.File;

/**
 * Where a recording is written.
 */
public final class OutputTarget {
    public final Settings settings;

    public OutputTarget(File file) {
        this.settings = new Settings(file);
    }

    public static final class Settings {
        public final File file;

        public Settings(File file) {
            this.file = file;
        }
    }
}
