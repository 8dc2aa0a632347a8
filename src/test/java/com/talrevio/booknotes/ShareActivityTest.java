/*
 * Drives ShareActivity with an intent that carries a saved picture and string flags, then checks
 * which share targets are shown and where a tap leads. In the first case, tapping the moments
 * target starts WXEntryActivity while the share screen stays open. The test then builds that
 * activity from the started intent and waits for the share screen to finish and show its toast. In
 * the second case the WeChat targets are hidden, and publishing starts PublishMaterialActivity
 * with the same picture path and finishes the share screen.
 */
package com.talrevio.booknotes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.latteread3.android.R;
import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.common.ShareActivity;
import com.talrevio.page.home.note.activity.PublishMaterialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a picture: to WeChat through the stand-in (its answer closes the screen), or publishing. */
public class ShareActivityTest extends BookNotesCase {

    /**
     * Writes a white 300×400 picture to a file so the activity gets a real path. The WeChat and
     * note flags are passed as the strings "true" and "false", and the share text is left empty.
     */
    private static Intent sharePicture(String weChat, String note) {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        String path = BitmapUtils.saveBitmapToFile(picture, "share_test_picture");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("KEY_SHARE_PIC_URL", path);
        intent.putExtra("KEY_SHARE_TEXT", "");
        intent.putExtra("KEY_SHARE_WEICHATFLAG", weChat);
        intent.putExtra("KEY_SHARE_NOTE", note);
        intent.putExtra("KEY_BOOK_ID", "1");
        return intent;
    }

    @Test
    public void aPictureSharedToMomentsClosesTheScreenWhenWeChatAnswers() {
        signIn("13800001101", "0", 3);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, sharePicture("true", "false")).setup().get();
        // With WeChat on and note off, the publish entry and the tips line are both gone.
        assertEquals(View.GONE, share.findViewById(R.id.linearlayout_share_note).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.textview_share_tips).getVisibility());

        share.findViewById(R.id.linearlayout_share_moments).performClick();
        Intent answer = started(WXEntryActivity.class);
        // This is checked before WXEntryActivity is built, so the later finish can only follow
        // from its answer.
        assertFalse(share.isFinishing());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingHandsThePictureOnAndWeChatCanBeHidden() {
        signIn("13800001102", "0", 3);
        Intent intent = sharePicture("false", "true");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.linearlayout_share_wchat).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.linearlayout_share_moments).getVisibility());

        share.findViewById(R.id.linearlayout_share_note).performClick();
        Intent publish = shadowOf(share).getNextStartedActivity();
        assertEquals(PublishMaterialActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(intent.getStringExtra("KEY_SHARE_PIC_URL"), publish.getStringExtra("KEY_SHARE_PIC_URL"));
        assertTrue(share.isFinishing());
    }
}
