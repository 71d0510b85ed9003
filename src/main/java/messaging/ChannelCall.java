package messaging;

/**
 * A method call that arrived on a channel.
 */
public final class ChannelCall {
}
