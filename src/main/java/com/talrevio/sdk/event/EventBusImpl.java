/*
 * Maps each nonzero channel ID to its own greenrobot EventBus instance, which is created the first
 * time a listener attaches to that channel. The public attach and detach methods delegate to
 * synchronized helpers and catch and log any exception, so callers never see failures. postEvent
 * looks up the channel's bus and posts to it, and events for unknown channels are logged and
 * dropped. Broadcast events skip channels entirely and go through LocalBroadcastManager.
 */
package com.talrevio.sdk.event;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.talrevio.sdk.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventBusImpl implements EventBus {

    /**
     * Maps a channel ID to its bus; stays null until the first valid attach.
     */
    private SparseArray<ChannelInfo> channelInfos = null;
    private SparseArray<CopyOnWriteArrayList<Object>> channelListeners = null;
    private SparseArray<Boolean> channelFlags = null;

    @Override
    public void attachListener(int channelID, Object listener) {
        try {
            attachListenerLocked(channelID, listener);
        } catch (Exception e) {
            Logger.e("NBus", "attachListener(): " + e.toString());
        }
    }

    private synchronized void attachListenerLocked(int channelID, Object listener) {
        if (channelID == 0 || listener == null) {
            Logger.w("NBus", "_attachListener(): params is error");
            return;
        }

        if (channelInfos == null) {
            channelInfos = new SparseArray<>();
        }

        // Later attaches to the same channel reuse its bus, so one bus holds every listener of
        // that channel.
        ChannelInfo channelInfo = channelInfos.get(channelID);
        if (channelInfo == null) {
            channelInfo = new ChannelInfo(channelID);
            channelInfo.bus.register(listener);
            channelInfos.put(channelID, channelInfo);
        } else {
            channelInfo.bus.register(listener);
        }
    }

    @Override
    public void detachListener(int channelID, Object listener) {
        try {
            detachListenerLocked(channelID, listener);
        } catch (Exception e) {
            Logger.e("NBus", "detachListener():" + e.toString());
        }
    }

    private synchronized void detachListenerLocked(int channelID, Object listener) {
        if (channelID == 0 || listener == null) {
            Logger.i("NBus", "_detachListener(): params is error");
            return;
        }

        ChannelInfo channelInfo = channelInfos.get(channelID);
        // The ChannelInfo stays in the map after its last listener leaves, so later posts still
        // reach a bus with no subscribers.
        if (channelInfo != null) {
            channelInfo.bus.unregister(listener);
            removeFlag(channelID);
            removeListeners(channelID);
        }

    }

    /**
     * The size check only skips absent or empty arrays; SparseArray.remove on a missing key does
     * nothing.
     */
    private void removeListeners(int channelId) {
        if (channelListeners != null && channelListeners.size() >= 1) {
            channelListeners.remove(channelId);
        }
    }

    private void removeFlag(int channelId) {
        if (channelFlags != null && channelFlags.size() >= 1) {
            channelFlags.remove(channelId);
        }
    }

    @Override
    public void postEvent(int channelID, Object event) {
        if (channelID == 0 || event == null) {
            Logger.i("NBus", "postEvent(): parsms is error");
            return;
        }

        // Posts made before any attach return here and are dropped, not queued.
        if (channelInfos == null || channelInfos.size() < 1) {
            Logger.d("NBus", "postEvent(): channel is null");
            return;
        }

        ChannelInfo channelInfo = channelInfos.get(channelID);
        if (channelInfo == null) {
            Logger.d("NBus", "postEvent() channelInfo is null ,no channel");
        } else {
            // Only subscribers of this channel's bus receive the event; other channels never see
            // it.
            channelInfo.bus.post(event);
        }
    }

    @Override
    public void postBroadcastEvent(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.d("NBus", "postBroadcastEvent(): context or intent is null");
            return;
        }
        // Local broadcasts stay within the app process, and channel IDs play no part.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Pairs a channel ID with its own bus instance, kept apart from greenrobot's default instance
     * so that channels stay isolated.
     */
    private static class ChannelInfo {

        int channelId = 0;
        org.greenrobot.eventbus.EventBus bus = null;

        public ChannelInfo(int channelId) {
            this.channelId = channelId;
            bus = new org.greenrobot.eventbus.EventBus();
        }
    }

    ;
}
