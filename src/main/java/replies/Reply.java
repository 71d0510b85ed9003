package replies;

/**
 * The channel's reply, handed in by the caller.
 */
public interface Reply {
    void reply(Object message);
}
