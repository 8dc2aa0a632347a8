package com.talrevio.testing;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrevio.data.vo.LoginData;
import com.talrevio.services.login.LoginService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.Store;
import stub.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Base of the tests that talk to the backend: one stub server per test class on a free loopback
 * port, named to the app through the "latte.baseUrl" property that AppConfig reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

    public static final String PASSWORD = "123456";

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take any free port.
        server = StubServer.start(0);
        // Set before the tests run, so the app reads this class's server.
        System.setProperty("latte.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Null when start failed.
        if (server != null) server.stop();
        server = null;
        // Cleared so a later class does not reach a stopped server.
        System.clearProperty("latte.baseUrl");
    }

    /**
     * Creates the user with this phone (password PASSWORD) in the server's store, or takes the
     * existing one, and signs the app in as a login ends: LoginService.updateLoginData with a
     * fresh token and the LoginData the server answers for that user. Returns the userid.
     */
    protected static String login(String phone) {
        Store store = server.store();
        String json;
        Store.User user;
        synchronized (store) {
            user = store.createUser(phone, PASSWORD);
            // A fresh token on every login, also for an existing user.
            store.newToken(user);
            // Serialized under the lock for a consistent view. The app then gets a parsed copy,
            // not the store's object.
            json = store.loginData(user).toJSONString();
        }
        LoginService.updateLoginData(user.token, user.userid, JSON.parseObject(json, LoginData.class));
        return user.userid;
    }

    /** Runs the main looper, letting its clock move on 50 ms a round, and sleeps until cond holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advances the main looper's clock by 50 ms and runs what came due. The condition is
            // checked before any sleep, so a met condition returns at once.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            // Wall-clock deadline, checked after the condition so the last round still counts.
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                // A real sleep lets the server threads answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** Lets posted work, frames and layout run. */
    protected static void settle() {
        // 300 ms of looper time, not wall time; it does not wait for the server.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The laid-out view of one adapter position. */
    protected static View row(RecyclerView list, int position) {
        settle();
        // Rows off screen have no view holder, so the list scrolls to the position and lays it out
        // first.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
