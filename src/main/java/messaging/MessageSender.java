package messaging;

/**
 * The engine's messenger, handed in by the caller.
 */
public interface MessageSender {
    void setMessageHandler(String channel, Object handler);
}
