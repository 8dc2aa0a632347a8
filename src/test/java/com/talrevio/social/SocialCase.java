package com.talrevio.social;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.component.router.Router;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.Store;

import static org.junit.Assert.fail;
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

    /**
     * Like ServerCase.waitFor, but lets the main looper's clock move on (50 ms a round), so delayed
     * posts and animations run while the answer is awaited.
     */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
