/*
 * Favorite books page: two FavoriteBookFragment instances stacked in one container, with a
 * two-button bar that chooses which one is visible. orderType is the only state. The left button
 * sets "1", the right button sets "2", and switchFragment and updateButtonStyles both read it
 * through getOrdeType. Each fragment is looked up by tag before being created, so after the
 * activity is recreated the existing fragments are reused instead of added a second time. Public
 * methods let outside code set the top bar count and show or hide the button bar.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

/**
 * 收藏的书籍
 */
@PageTrack(pageName = "my_collectbook")
public class MineFavoriteBookActivity extends BaseImmersionActivity implements View.OnClickListener {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.linearLayout_minefavoritebook_topbutton)
    LinearLayout orderBar;

    @InjectView(R.id.textview_minefavoritebook_topbutton_left)
    TextView leftButton;
    @InjectView(R.id.textview_minefavoritebook_topbutton_right)
    TextView rightButton;

    /**
     * "1" shows readTimeFragment, which is built with "2"; "2" shows collectTimeFragment, which is
     * built with "1". The value is only ever "1" or "2" in this class.
     */
    private String orderType;

    private FragmentManager fragmentManager;

    private FavoriteBookFragment readTimeFragment;
    private FavoriteBookFragment collectTimeFragment;


    /**
     * Used only to give the initial subtitle its "0".
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_favoritebook);
        super.onCreate(savedInstanceState);

        // The order must be set before initFragments, because switchFragment and
        // updateButtonStyles both switch on it.
        orderType = "1";

        initFragments();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();

        // On a fresh start these lookups return null. After recreation they return the fragments
        // the FragmentManager restored.
        readTimeFragment = (FavoriteBookFragment) fragmentManager.findFragmentByTag("ReadTime");
        collectTimeFragment = (FavoriteBookFragment) fragmentManager.findFragmentByTag("CollectTime");

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (readTimeFragment == null) {
            readTimeFragment = FavoriteBookFragment.newInstance("2");
            transaction.add(R.id.framelayout_minefavoritebook_container, readTimeFragment, "ReadTime");
        }
        if (collectTimeFragment == null) {
            collectTimeFragment = FavoriteBookFragment.newInstance("1");
            transaction.add(R.id.framelayout_minefavoritebook_container, collectTimeFragment, "CollectTime");
        }

        // This transaction adds the fragments. switchFragment then commits a second one that hides
        // one of them, and the two run in commit order.
        transaction.commit();

        switchFragment();

        initTopbar();

        bindClicks();
    }

    private void bindClicks() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        updateButtonStyles();
    }

    private void initTopbar() {
        topbar.setStyle(true);
        topbar.setMainTitle("收藏的书");
        topbar.setSubTitle(count + "");
    }

    /**
     * Takes the count already as a string, and appending "" leaves it unchanged.
     */
    public void setSubTitle(String count) {
        topbar.setSubTitle(count + "");
    }

    public void hideTitle(boolean hide) {
        if (hide) {
            orderBar.setVisibility(View.GONE);
        } else {
            orderBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {

    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_minefavoritebook_topbutton_left:
                // Tapping the button that is already selected does nothing, so no extra
                // transactions are committed.
                if (!TextUtils.equals(orderType, "1")) {
                    orderType = "1";
                    updateButtonStyles();
                    switchFragment();
                }
                break;
            case R.id.textview_minefavoritebook_topbutton_right:
                if (!TextUtils.equals(orderType, "2")) {
                    orderType = "2";
                    updateButtonStyles();
                    switchFragment();
                }
                break;
        }
    }

    private void switchFragment() {
        FragmentTransaction fgTransaction = fragmentManager.beginTransaction();

        // The String switch matches the two values orderType can hold; one fragment is shown and
        // the other hidden in a single commit.
        switch (getOrdeType()) {
            case "1":
                fgTransaction.show(readTimeFragment);
                fgTransaction.hide(collectTimeFragment);
                break;
            case "2":
                fgTransaction.show(collectTimeFragment);
                fgTransaction.hide(readTimeFragment);
                break;
        }

        fgTransaction.commit();
    }

    private void updateButtonStyles() {
        switch (getOrdeType()) {
            case "1":
            // Any value other than "2" gets the left-selected styling.
            default:
                leftButton.setBackground(getResources().getDrawable(R.drawable.rectangle_corner_e67527_selected));
                leftButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));

                rightButton.setBackground(getResources().getDrawable(R.drawable.rectangle_corner_e67527_unselected));
                rightButton.setTextColor(getResources().getColor(R.color.color_5B5B5B));
                break;
            case "2":
                leftButton.setBackground(getResources().getDrawable(R.drawable.rectangle_corner_e67527_unselected));
                leftButton.setTextColor(getResources().getColor(R.color.color_5B5B5B));

                rightButton.setSelected(true);
                rightButton.setBackground(getResources().getDrawable(R.drawable.rectangle_corner_e67527_selected));
                rightButton.setTextColor(getResources().getColor(R.color.color_FFFFFF));

                break;
        }
    }

    public String getOrdeType() {
        return orderType;
    }

    /**
     * Takes a View visibility constant such as View.GONE directly, unlike hideTitle, which maps a
     * boolean.
     */
    public void setOrderBtnVisbility(int visbility) {
        orderBar.setVisibility(visbility);
    }
}
