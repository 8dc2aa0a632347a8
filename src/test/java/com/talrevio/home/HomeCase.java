package com.talrevio.home;

import android.app.Activity;
import android.app.Fragment;

import com.talrevio.component.router.Router;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import stub.server.Store;


/** Shared steps of the home-area tests: a user with interests, pager fragments, list rows. */
@Config(qualifiers = "w360dp-h800dp")
public abstract class HomeCase extends ServerCase {

    @Before
    public void freshPages() {
        // KHierarchyActivity routes to the last navigated URL first; tests start from none.
        Router.lastNavigatedUrl = "";
        // The home and the calendar first draw what an earlier run cached; start without it.
        CacheManager.saveCacheData("hierarchy", "hierarchy.info", "");
        CacheManager.saveCacheData("experience", "experience.info", "");
    }

    /** Logs a user in and gives it these interests (txtwo ids). */
    protected static Store.User user(String phone, String... txtwoIds) {
        login(phone);
        Store store = server.store();
        // Store changes in these tests are always made while holding the store's lock, so the
        // user's interests change in a single step.
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            store.setInterests(u, Arrays.asList(txtwoIds));
            return u;
        }
    }

    /** The fragment of this type among these, once the pager has laid it out. */
    protected static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // Settling first lets pending layout run, so the pager has created its fragments before
        // the search. Without it, a fragment that is merely late fails the test.
        settle();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Failing here gives a clear message instead of a null pointer later in the test.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The fragment of this type in the host's fragment manager, read after settling so the list is
     * current.
     */
    protected static <T extends Fragment> T fragment(Activity host, Class<T> type) {
        settle();
        return fragment(host.getFragmentManager().getFragments(), type);
    }

}
