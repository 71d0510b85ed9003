package codecs;

/**
 * The messenger's standard codec, shared by every channel.
 */
public final class DefaultCodec {
    public static final DefaultCodec INSTANCE = new DefaultCodec();
}
