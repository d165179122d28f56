package com.belneria.hierarchy.channel;

/**
 * The channel-side name of the delegate ListenerProvider; a provider of this type can be handed to
 * the channel factory's setDelegateListener.
 */
public interface ListenerProvider extends com.belneria.hierarchy.delegate.ListenerProvider {
}
