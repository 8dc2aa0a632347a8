/*
 * Feeds push events through JPushInterface, HMSAgent, MiPushClient and PushManager into the app,
 * then checks the posted notification and the activity its click starts. setUp saves
 * LatteReadApplication.createdActivityCount and tearDown restores it. Tests set this count to 1
 * for a running app or 0 for a cold start, which decides whether a click opens the URL's page
 * directly or a launch screen carrying the URL in KEY_TARGET_PAGE. lastNotification and
 * nextStarted idle the main looper first, and resolve maps an intent to the activity the package
 * manager picks.
 */
package com.talrevio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.meizu.cloud.pushsdk.PushManager;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.settings.Settings2;
import com.talrevio.testing.ServerCase;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages delivered through the vendor stand-ins reach the manifest's receivers, which post
 * notifications whose click (PushMessageReceiver) opens the page of the message's URL.
 */
public class PushTest extends ServerCase {

    private Application app;
    private int activities;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The count is a static field, so its value from before the test is kept for tearDown.
        activities = LatteReadApplication.createdActivityCount;
    }

    @After
    public void tearDown() {
        // Restoring the count stops one test's running or cold-start setting from carrying into
        // the next test.
        LatteReadApplication.createdActivityCount = activities;
    }

    @Test
    public void jpushMessageNotifiesAndItsClickOpensTheBookPage() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MESSAGE", "new book");
        extras.putString("cn.jpush.android.ALERT", "新书上架");
        // The EXTRA field is a JSON object whose url names the target page and its BID parameter.
        extras.putString("cn.jpush.android.EXTRA", "{\"url\":\"LatteRead://PUSH_BOOK?BID=b7\"}");
        JPushInterface.deliver(app, "cn.jpush.android.intent.MESSAGE_RECEIVED", extras);
        Notification shown = lastNotification();
        assertEquals("新书上架", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        LatteReadApplication.createdActivityCount = 1; // the app is running
        // Sending the content intent plays the notification click.
        shown.contentIntent.send();
        Intent opened = nextStarted();
        assertEquals("com.talrevio.page.reader.bookdetail.BookDetailPageActivity", resolve(opened));
        // The URL's BID query value reaches the page as a string extra of the same name.
        assertEquals("b7", opened.getStringExtra("BID"));
    }

    @Test
    public void huaweiTokenReachesServerAndPassThroughOnColdStartOpensSplashWithTarget() throws Exception {
        Bundle token = new Bundle();
        token.putByteArray("device_token", "hw-token-1".getBytes(StandardCharsets.UTF_8));
        HMSAgent.deliver(app, HMSAgent.ACTION_TOKEN, token);
        // The token is delivered as UTF-8 bytes, and the wait reads the store's hwTokens under the
        // store lock until the token appears.
        waitFor(() -> {
            synchronized (server.store()) {
                return server.store().hwTokens.containsValue("hw-token-1");
            }
        });

        String target = "LatteRead://PUSH_MATERIAL_COMMENT?MID=5&CID=7";
        String message = "{\"msgContent\":{\"psContent\":{\"notifyTitle\":\"新评论\",\"content\":\"有人回复了你\","
                + "\"param\":{\"intentUri\":\"intent://push;url=" + target + ";end\"}}}}";
        Bundle push = new Bundle();
        push.putByteArray("selfshow_info", message.getBytes(StandardCharsets.UTF_8));
        HMSAgent.deliver(app, HMSAgent.ACTION_PUSH, push);
        Notification shown = lastNotification();
        assertEquals("新评论", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        LatteReadApplication.createdActivityCount = 0; // no screen open yet
        shown.contentIntent.send();
        Intent opened = nextStarted();
        // With no activity created yet, the click opens StartActivity with the URL in
        // KEY_TARGET_PAGE instead of the comment page.
        assertEquals("com.talrevio.page.welcome.StartActivity", resolve(opened));
        assertEquals(target, opened.getStringExtra("KEY_TARGET_PAGE"));
    }

    @Test
    public void huaweiPassThroughWithATypedUrlExtraOpensItsPage() throws Exception {
        String message = "{\"msgContent\":{\"psContent\":{\"notifyTitle\":\"新书\",\"content\":\"新书上架\","
                + "\"param\":{\"intentUri\":\"intent://push#Intent;S.url=LatteRead://PUSH_BOOK?BID=b6;end\"}}}}";
        Bundle push = new Bundle();
        push.putByteArray("selfshow_info", message.getBytes(StandardCharsets.UTF_8));
        HMSAgent.deliver(app, HMSAgent.ACTION_PUSH, push);
        LatteReadApplication.createdActivityCount = 1;
        lastNotification().contentIntent.send();
        Intent opened = nextStarted();
        assertEquals("com.talrevio.page.reader.bookdetail.BookDetailPageActivity", resolve(opened));
        assertEquals("b6", opened.getStringExtra("BID"));
    }

    @Test
    public void jpushClicksOnColdStartOpenTheHomeWithTheTarget() throws Exception {
        String target = "LatteRead://PUSH_BOOK?BID=b9";
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.EXTRA", "{\"url\":\"" + target + "\"}");
        LatteReadApplication.createdActivityCount = 0; // no screen open yet
        // A NOTIFICATION_OPENED event on a cold start starts an activity with the target right
        // away, without posting a notification.
        JPushInterface.deliver(app, "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        assertEquals(target, nextStarted().getStringExtra("KEY_TARGET_PAGE"));

        JPushInterface.deliver(app, "cn.jpush.android.intent.MESSAGE_RECEIVED", extras);
        lastNotification().contentIntent.send();
        Intent opened = nextStarted();
        // The same extras, delivered as a received message on a cold start, lead once clicked to
        // the home activity with the target.
        assertEquals("com.talrevio.page.home.khierarchy.home.KHierarchyActivity", resolve(opened));
        assertEquals(target, opened.getStringExtra("KEY_TARGET_PAGE"));
    }

    @Test
    public void xiaomiClickOpensTheCommentPageWithItsIds() {
        LatteReadApplication.createdActivityCount = 1;
        // The click kind carries the URL in the message extras, and LKID and CID come out as
        // separate string extras.
        MiPushMessage message = new MiPushMessage().setExtra(Collections.singletonMap("url", "LatteRead://PUSH_LK_COMMENT_SECOND?LKID=3&CID=9"));
        MiPushClient.deliver(app, MiPushClient.KIND_CLICKED, message);
        Intent opened = nextStarted();
        assertEquals("com.talrevio.page.home.knowledge.activity.KnowledgeCommentActivity", resolve(opened));
        assertEquals("3", opened.getStringExtra("LKID"));
        assertEquals("9", opened.getStringExtra("CID"));
    }

    @Test
    public void aClickWithAUrlWhileAScreenIsOpenOpensItsPage() {
        LatteReadApplication.createdActivityCount = 1;
        // Broadcasting the app's own push action with a url extra bypasses the push libraries and
        // tests the click handling on its own.
        app.sendBroadcast(new Intent("com.latteread.ACTION_PUSH_MESSAGE").putExtra("url", "LatteRead://PUSH_BOOK?BID=b8"));
        Intent opened = nextStarted();
        assertEquals("com.talrevio.page.reader.bookdetail.BookDetailPageActivity", resolve(opened));
        assertEquals("b8", opened.getStringExtra("BID"));
    }

    @Test
    public void meizuRegistrationKeepsThePushId() {
        // Settings2.content is cleared first, so the wait can pass only once registration writes a
        // non-empty value.
        Settings2.content = "";
        PushManager.register(app, "local", "local");
        waitFor(() -> !TextUtils.isEmpty(Settings2.content));
    }

    private Notification lastNotification() {
        // Idling the main looper runs pending receivers and posted work before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertFalse("no notification", all.isEmpty());
        // The last entry is taken as the notification this test posted.
        return all.get(all.size() - 1);
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each click checked here must use the com.talrevio.action.navigation action, and
        // resolve() then finds the activity it maps to.
        assertEquals("com.talrevio.action.navigation", intent.getAction());
        return intent;
    }

    private String resolve(Intent intent) {
        // resolveActivity with flags 0 returns the activity the package manager matches for the
        // intent, or null when none matches.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
