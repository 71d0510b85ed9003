package metadata;

import java.util.Locale;

public final class MimeTypeNames {
    /**
     * Lower-cases the mime type, and gives image/jpg as image/jpeg.
     */
    public static String normalize(String mimeType) {
        String normalized = mimeType.toLowerCase(Locale.ROOT);
        return normalized.equals("image/jpg") ? "image/jpeg" : normalized;
    }
}
