package com.talrevio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.event.WeiChatCallbackEvent;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.wechat.AuthManager;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat answers come back through the app's wxapi.WXEntryActivity: a log-in answer is kept for the
 * screen that resumes next, and every answer is broadcast to the share screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    public static class ShareScreen {
        final List<WeiChatCallbackEvent> events = new ArrayList<>();

        @Subscribe
        public void onWeiChatCallbackEvent(WeiChatCallbackEvent event) {
            events.add(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShareScreen share = new ShareScreen();

    @After
    public void tearDown() {
        LatteReadApplication.detachBroadcastListener(share);
        ReflectionHelpers.setStaticField(BaseActivity.class, "pendingWxResponse", null);
    }

    @Test
    public void logInAnswerIsKeptAndShareAnswerOnlyBroadcast() {
        LatteReadApplication.attachBroadcastListener(share);

        AuthManager.getInstance().authLogin(app);
        WXEntryActivity entry = answer();
        assertTrue(entry.isFinishing());
        BaseResp kept = ReflectionHelpers.getStaticField(BaseActivity.class, "pendingWxResponse");
        assertEquals(BaseResp.ErrCode.ERR_OK, kept.errCode);
        assertFalse(((SendAuth.Resp) kept).token.isEmpty());

        ReflectionHelpers.setStaticField(BaseActivity.class, "pendingWxResponse", null);
        AuthManager.getInstance().shareUrl2WeiChat(app, "http://localhost/a", "t", "d", new byte[]{1}, false);
        answer();
        assertNull(ReflectionHelpers.getStaticField(BaseActivity.class, "pendingWxResponse"));
        assertEquals(2, share.events.size());
        assertEquals(0, share.events.get(1).resultCode);
    }

    private WXEntryActivity answer() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
    }
}
