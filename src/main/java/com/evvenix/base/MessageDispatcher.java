/*
 * A lazily created singleton that keeps a list of ShareParams: onResult adds one, onChanged
 * removes one, and onError passes its message to each in the order added.
 */
package com.evvenix.base;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher implements DataListener {
    private static volatile MessageDispatcher instance;
    private List<ShareParams> listeners = new ArrayList<>();

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(ShareParams content) {
        // Duplicates are kept, so a listener added twice is called twice per message.
        listeners.add(content);
    }

    @Override
    public void onError(String msg) {
        // A listener must not add or remove listeners inside onMessage, since changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for (ShareParams listener : listeners) {
            listener.onMessage(msg);
        }
    }

    @Override
    public void onChanged(ShareParams content) {
        listeners.remove(content);
    }
}
