package com.talrevio.booknotes;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevio.testing.ServerCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the book detail and reader-note tests. */
abstract class BookNotesCase extends ServerCase {

    /** Signs in a new user with this account type ("0" = normal) and number of coupons. */
    static String signIn(String phone, String accountType, int coupons) {
        Store store = server.store();
        // The user is created under the store's lock, then logged in through the app.
        synchronized (store) {
            Store.User u = store.createUser(phone, PASSWORD);
            u.accoutType = accountType;
            u.coupons = coupons;
        }
        return login(phone);
    }

    static Store.User user(String userid) {
        Store store = server.store();
        synchronized (store) {
            return store.user(userid);
        }
    }

    /** Waits for the next started screen of this class, skipping others started before it. */
    static Intent started(Class<?> screen) {
        // The lambda can only capture an effectively final variable, so the match is passed out
        // through an array.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // lets delayed messages (e.g. image loader batches) fall due
            settle();
            Intent i;
            // Drains every started intent. Intents of other classes are dropped and cannot be
            // found by a later call.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Implicit intents such as ACTION_VIEW have no component and are skipped.
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The dialog shown last, once it is of this class and showing. */
    @SuppressWarnings("unchecked")
    static <D extends Dialog> D showing(Class<D> type) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing();
        });
        // The wait has already checked the type, so the cast holds.
        return (D) ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing this text under root. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    static View withText(View root, String text) {
        // Depth-first in child order, so the first match wins. contentEquals compares the text
        // content whatever its CharSequence type.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void check(boolean cond, String what) {
        if (!cond) fail(what);
    }
}
