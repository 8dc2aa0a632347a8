/*
 * Walks the app screen by screen from its launcher activity against the stub server, optionally
 * after logging in as the phone given in a system property. For each screen it advances the main
 * looper one second at a time until the screen starts another activity, giving up after fifteen
 * passes. It then prints the screen's visible texts and builds the started activity as the next
 * screen. Permission requests are printed and skipped rather than followed. The walk ends after
 * ten screens or when no next screen exists.
 */
package com.talrevio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevio.page.welcome.StartActivity;
import com.talrevio.testing.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program: the stub server plus the app under Robolectric from its launcher activity,
 * following the screens it opens and printing each one with its visible texts. Run it with
 * `mvn -B test -Dtest=ProgramRun -Dsurefire.failIfNoSpecifiedTests=false`; add -Dphone=<11 digits>
 * to start signed in as that user.
 */
public class ProgramRun extends ServerCase {

    @Test
    public void run() throws Exception {
        String phone = System.getProperty("phone");
        if (phone != null) {
            login(phone);
        }
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // At most ten screens; a null screen, from nothing started or no matching activity, ends
        // the loop.
        for (int step = 0; screen != null && step < 10; step++) {
            Intent next = null;
            for (int second = 0; second < 15 && next == null; second++) {
                // The real sleep gives work on other threads time to finish before the looper is
                // advanced and runs whatever they posted.
                Thread.sleep(200);
                // Each pass moves the main looper's clock by one second, so delayed messages such
                // as countdowns can fire; fifteen passes cover fifteen seconds of app time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(screen).getNextStartedActivity();
                // A permission request also arrives as a started intent; taking it as the next
                // screen would end the walk at the system prompt, so it is printed and the wait
                // goes on.
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    System.out.println("-> asks for " + String.join(", ", next.getStringArrayExtra(
                            "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                    next = null;
                }
            }
            print(screen);
            screen = next == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Implicit intents, with an action or data but no class, are resolved through the package
        // manager and given an explicit class, because buildActivity needs a concrete type.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("-> no screen for " + intent);
                return null;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // Class.forName throws if the class is not on the classpath, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible skips its whole subtree, so text inside a hidden container is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their labels and typed text are included;
        // views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
