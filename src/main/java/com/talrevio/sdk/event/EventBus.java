/*
 * Declares a channel-keyed event bus: listeners attach to and detach from numbered channels,
 * events post per channel, and intents go out as local broadcasts.
 */
package com.talrevio.sdk.event;

import android.content.Context;
import android.content.Intent;

public interface EventBus {

    void attachListener(int channelID, Object listener);

    void detachListener(int channelID, Object listener);

    void postEvent(int channelID, Object event);

    void postBroadcastEvent(Context context, Intent intent);
}
