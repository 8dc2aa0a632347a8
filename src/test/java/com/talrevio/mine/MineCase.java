package com.talrevio.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevio.component.router.Router;
import com.talrevio.testing.ServerCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the "mine" tests: a signed-in user with books, screens opened as the app opens them. */
@Config(qualifiers = "w360dp-h800dp")
public abstract class MineCase extends ServerCase {

    /** Signs this phone's user in and returns it from the server's store. */
    protected static Store.User user(String phone) {
        // Starts each test with an empty last navigated URL.
        login(phone);
        Router.lastNavigatedUrl = "";
        Store store = server.store();
        // Every store access holds the store's lock, the same lock the tests take around each
        // change.
        synchronized (store) {
            return store.userByPhone(phone);
        }
    }

    /** The user got this book (in this order) and read this much of it. */
    protected static void receive(Store.User u, String bookid, int progress) {
        Store store = server.store();
        synchronized (store) {
            Store.BookState st = store.state(u.userid, bookid);
            st.received = true;
            // Each tick is later than the one before, so the order of calls here is the order of
            // receive times.
            st.receiveTime = store.tick();
            st.progress = progress;
        }
    }

    protected static void collect(Store.User u, String bookid) {
        Store store = server.store();
        synchronized (store) {
            Store.BookState st = store.state(u.userid, bookid);
            st.collected = true;
            // As with receiving, the order of calls gives the order of collect times.
            st.collectTime = store.tick();
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Runs the screen through creation up to visible, as when it is opened.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Forgets the screens started so far. */
    protected static void forgetStarted() {
        // Drains every started intent, so later reads see only what is started after this call.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what comes next is of interest
        }
    }

    /** Opens the screen this one started last, as the system would, and checks its type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // An intent by URL names no screen; it is resolved through the package manager, as the
        // system would.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen for " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built with the same intent, so its extras reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The class name of the screen this one started last. */
    protected static String started(Activity from) {
        // Takes the intent off the queue, so the next read sees the one after it. The intent must
        // name its screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    /** Lets an answer that changes nothing on screen arrive and be handled. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // Runs the work posted to the main thread meanwhile.
        settle();
    }

    protected static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    /** The texts of the visible TextViews under this view, in order, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // Drops the leading "|"; the result is "" if no visible text was found.
        return out.length() == 0 ? "" : out.substring(1);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static int count(RecyclerView list) {
        // The list counts 0 until its adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

}
