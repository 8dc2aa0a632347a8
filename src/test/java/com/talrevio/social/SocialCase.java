package com.talrevio.social;

import android.app.Application;
import android.content.Intent;

import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.component.router.Router;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the knowledge and material tests: list rows, texts, WeChat's answer. */
@Config(qualifiers = "w360dp-h800dp")
public abstract class SocialCase extends ServerCase {

    @Before
    public void noPendingRoute() {
        Router.lastNavigatedUrl = "";
    }

    protected static Store store() {
        return server.store();
    }

    /** The next activity the app started (skipping none), or null. */
    protected static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for WeChat (the stand-in) to answer and lets its callback screen deliver the answer. */
    protected static void weChatAnswers() {
        final Intent[] answer = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
                    answer[0] = next;
                }
            }
            return answer[0] != null;
        });
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
        settle();
    }
}
