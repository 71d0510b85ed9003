package binding;

import codecs.DefaultCodec;

import messaging.MessageSender;

/**
 * A named channel on the messenger. attach registers the handler under the channel's name. Of
 * the arguments, only messenger and name are kept.
 */
public final class ChannelBinding {
    public final MessageSender messenger;
    public final String name;

    public ChannelBinding(MessageSender messenger, String name, DefaultCodec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
    }

    public void attach(Object handler) {
        messenger.setMessageHandler(name, handler);
    }
}
