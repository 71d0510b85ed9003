package binding;

import codecs.DefaultCodec;

import messaging.MessageSender;

/**
 * A named channel on the messenger. attach registers the handler under the channel's name.
 */
public final class ChannelBinding {
    public final MessageSender messenger;
    public final String name;
    public final DefaultCodec codec;
    public final int kind;

    public ChannelBinding(MessageSender messenger, String name, DefaultCodec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    public void attach(Object handler) {
        messenger.setMessageHandler(name, handler);
    }
}
