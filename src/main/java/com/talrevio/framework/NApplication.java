/*
 * Application singleton that publishes itself through getInstance() in onCreate and holds app-wide
 * services: an EventBusImpl bus, a ChannelIdAllocator that both id methods delegate to, and a
 * concurrent cache map. Pages call generateChannelID() during their own onCreate.
 */
package com.talrevio.framework;

import android.app.Application;

import com.talrevio.sdk.event.ChannelIdAllocator;
import com.talrevio.sdk.event.DefaultChannelIdAllocator;
import com.talrevio.sdk.event.EventBus;
import com.talrevio.sdk.event.EventBusImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NApplication extends Application implements ChannelIdAllocator{
    /**
     * Null until onCreate runs.
     */
    private static NApplication instance = null;
    private EventBus bus = new EventBusImpl();//自建的一个EventBus
    private ChannelIdAllocator channelIdGenerator = new DefaultChannelIdAllocator();//ChannelId生成器
    public final Map cache = new ConcurrentHashMap();
    public static NApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }

    public EventBus getBus() {
        return bus;
    }

    @Override
    public int generateChannelID() {
        return channelIdGenerator.generateChannelID();
    }

    @Override
    public int getBroadcastChannelID() {
        return channelIdGenerator.getBroadcastChannelID();
    }
}
