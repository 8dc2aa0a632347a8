/*
 * Checks the event routing of LatteReadApplication. ChannelActivity is marked for its own channel,
 * so each instance gets a channel id and receives events posted to that id until it is destroyed.
 * Listener is a plain subscriber that gets broadcasts while it is attached. A channel activity
 * does not receive broadcasts.
 */
package com.talrevio.sdk.event;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @InjectNEvent(channel = InjectNEvent.Channel.Self)
    public static class ChannelActivity extends NActivity {
        /**
         * Records each String event in arrival order for the assertions.
         */
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    public static class Listener {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void anEventReachesOnlyTheActivityOnItsChannel() {
        ActivityController<ChannelActivity> first = Robolectric.buildActivity(ChannelActivity.class).setup();
        ChannelActivity a = first.get();
        ChannelActivity b = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        int channelA = a.getChannelID();
        // Two instances must get different ids, or the routing check below would prove nothing.
        assertNotEquals(channelA, b.getChannelID());

        LatteReadApplication.postEvent(channelA, "to a");
        LatteReadApplication.postEvent(b.getChannelID(), "to b");
        // The lists are read right after posting with no wait, so delivery must happen on the
        // posting thread.
        assertEquals(Collections.singletonList("to a"), a.received);
        assertEquals(Collections.singletonList("to b"), b.received);

        // A destroyed activity is detached from its channel.
        first.pause().stop().destroy();
        // Posting to a destroyed activity's channel adds nothing to its list.
        LatteReadApplication.postEvent(channelA, "too late");
        assertEquals(Collections.singletonList("to a"), a.received);
    }

    @Test
    public void aBroadcastReachesTheAttachedBroadcastListeners() {
        Listener attached = new Listener();
        Listener detached = new Listener();
        LatteReadApplication.attachBroadcastListener(attached);
        LatteReadApplication.attachBroadcastListener(detached);
        // Attaching and then detaching must leave that listener out of the broadcast.
        LatteReadApplication.detachBroadcastListener(detached);
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();

        LatteReadApplication.postBroadCastEvent("news");

        assertEquals(Collections.singletonList("news"), attached.received);
        assertEquals(Collections.emptyList(), detached.received);
        // A channel activity is not reached by a broadcast.
        assertEquals(Collections.emptyList(), activity.received);
    }
}
