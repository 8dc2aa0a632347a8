/*
 * Reads the signed-in user's picture and name from LoginService once, in onCreate, and nothing
 * here refreshes them while the page stays open.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.widget.CircleImage;
import com.talrevio.framework.NActivity;
import com.talrevio.services.login.LoginService;

/**
 * The user's name and picture, as the app holds them.
 */
public class MinePersonalInfoActivity extends NActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_personalinfo);
        // These casts rely on the layout declaring these ids with these view types, and a mismatch
        // throws ClassCastException here.
        CircleImage headView = (CircleImage) findViewById(R.id.circleimage_personalinfo_head);
        TextView nameView = (TextView) findViewById(R.id.textview_personalinfo_name);
        BitmapUtils.setBitmap2ImageView(LoginService.getUserImgUrl(), headView, R.drawable.user_default);
        nameView.setText(LoginService.getUserName());
    }
}
