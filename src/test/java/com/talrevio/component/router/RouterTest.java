/*
 * Exercises Router.navigate against the app's manifest, where a true result must come with a
 * started intent. The helper resolves that intent through the package manager to the name of the
 * activity that would receive it. Page URLs map to the navigation action with the query as extras,
 * push URLs map by their host, and unknown paths return false without starting anything.
 */
package com.talrevio.component.router;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.sdk.tools.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when no activity matches, so a bad route fails as a value comparison instead of
     * a NullPointerException.
     */
    private String startedActivity(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void aPageUrlStartsItsActivityWithTheQueryAsExtras() {
        // As a push receiver builds it: the target page, itself a URL with a query, as a parameter.
        URL url = new URL("latte://home/khierarchy.html");
        // The nested URL carries its own '&' and a space, and the extra must come back unchanged.
        url.addParameter("KEY_TARGET_PAGE", "latte://home/knowledge.html?lkid=3&x=a b");
        url.addParameter("exit", "true");

        assertTrue(Router.navigate(app, url.toString()));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.talrevio.action.navigation", intent.getAction());
        assertEquals("latte://home/knowledge.html?lkid=3&x=a b", intent.getStringExtra("KEY_TARGET_PAGE"));
        assertEquals("true", intent.getStringExtra("exit"));
        assertEquals(KHierarchyActivity.class.getName(), startedActivity(intent));
    }

    @Test
    public void aPushUrlOpensItsPageByHost() {
        // A mixed-case scheme and an upper-case host still resolve, and the BID query becomes a
        // string extra.
        assertTrue(Router.navigate(app, "LatteRead://PUSH_BOOK?BID=12"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("12", intent.getStringExtra("BID"));
        assertEquals(BookDetailPageActivity.class.getName(), startedActivity(intent));
    }

    @Test
    public void aUrlInNoPageUrlsEntryIsNotNavigated() {
        assertFalse(Router.navigate(app, "latte://home/nosuchpage.html?x=1"));
        assertFalse(Router.navigate(app, "latte://login.html"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
