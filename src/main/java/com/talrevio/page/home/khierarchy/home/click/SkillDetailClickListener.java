/*
 * Click handler that opens the skill detail screen with a skill id, skill name and book id, put
 * into the intent as a bundle of three extras.
 */
package com.talrevio.page.home.khierarchy.home.click;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;

/**
 * 点击技能进入技能详情页，bookid 对应的书排在书单最前面
 */
public class SkillDetailClickListener implements View.OnClickListener {

    private String txtwoId;
    private String txtwoName;
    private String bookId;

    public SkillDetailClickListener(String txtwoId, String txtwoName, String bookId) {
        this.txtwoId = txtwoId;
        this.txtwoName = txtwoName;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TXTWOID", txtwoId);
        bundle.putString("KEY_TXTWONAME", txtwoName);
        bundle.putString("KEY_BOOKID", bookId);
        Intent intent = new Intent(v.getContext(), SkillDetailActivity.class);
        intent.putExtras(bundle);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the view's context must be one that can start an
        // activity without it, such as an Activity.
        v.getContext().startActivity(intent);
    }
}
