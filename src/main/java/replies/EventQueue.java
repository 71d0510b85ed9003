package replies;

/**
 * Queues the events sent on a channel.
 */
public final class EventQueue {
    public final int kind;

    public EventQueue(int kind) {
        this.kind = kind;
    }
}
