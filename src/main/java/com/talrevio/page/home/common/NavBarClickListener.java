package com.talrevio.page.home.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talrevio.component.router.Router;
import com.talrevio.page.home.note.NoteActivity;
import com.talrevio.page.home.view.HomeBarItemView;
import com.latteread3.android.R;

public class NavBarClickListener implements View.OnClickListener {

    private final Activity activity;

    public NavBarClickListener(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // Only HomeBarItemView taps are handled, since the selection check needs that view's
        // state.
        if (!(view instanceof HomeBarItemView)) return;
        HomeBarItemView currentBtn = (HomeBarItemView) view;
        if (currentBtn.getIsSelected() && !currentBtn.haveThirdStatus()) return;
        // Ids not listed below do nothing.
        int currentId = view.getId();
        if (currentId == R.id.homebaritemview_khierarchy) {
            navigateTo("latte://home/khierarchy.html");

        } else if (currentId == R.id.homebaritemview_knowledge) {
            navigateTo("latte://home/knowledge.html");
        } else if (currentId == R.id.homebaritemview_material) {
            // In NoteActivity the material item leads to mynote instead of material.
            if(activity instanceof NoteActivity){
                navigateTo("latte://home/mynote.html");
            }else {
                navigateTo("latte://home/material.html");
            }
        } else if (currentId == R.id.homebaritemview_experience) {
            navigateTo("latte://home/experience.html");
        } else if (currentId == R.id.homebaritemview_my) {
            navigateTo("latte://home/my.html");
        }
    }

    private void navigateTo(String url) {
        // Without an activity or with an empty URL, nothing is routed.
        if (activity == null) return;
        if (TextUtils.isEmpty(url)) return;
        Router.navigate(activity, url);
    }

}
