/*
 * Bottom-bar item that inflates a title, icon and badge layout. It reads selected and unselected
 * colours, icons and titles from XML attributes and shows one set or the other according to the
 * selected flag. setIsSelected stores the flag and calls updateView, which reapplies the icon
 * background, text colour and title. setNotify switches the badge between a small plain dot, a
 * counted bubble capped at 99, and hidden.
 */
package com.talrevio.page.home.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.AttrRes;
import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

public class HomeBarItemView extends FrameLayout {
    private boolean selected = false;
    private ColorStateList selectedTextColor;
    private ColorStateList unselectedTextColor;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    private String title;
    private String selectedTitle;

    private TextView titleView;
    private View iconView;
    private TextView notifyView;

    /**
     * True when an XML selected title was given, so the text itself changes with selection.
     */
    private boolean hasThirdStatus = false;

    public HomeBarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public HomeBarItemView(Context context) {
        this(context, null);
    }

    public HomeBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(AttributeSet attrs) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_baritem, null, false);
        titleView = (TextView) rootView.findViewById(R.id.textview_homebar_title);
        iconView = rootView.findViewById(R.id.view_homebar_icon);
        notifyView = (TextView) rootView.findViewById(R.id.view_homebar_notify);

        // Without attrs, as with the one-argument constructor, every field stays null or false.
        // updateView then leaves the title and colour unchanged and clears the icon background.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrRes.ViewStyleable.HomeBarItemView);
            // The indices refer to positions in the AttrRes.ViewStyleable.HomeBarItemView
            // styleable array passed above.
            selected = typedArray.getBoolean(4, false);
            selectedTextColor = typedArray.getColorStateList(0);
            unselectedTextColor = typedArray.getColorStateList(1);
            selectedIcon = typedArray.getDrawable(2);
            unselectedIcon = typedArray.getDrawable(3);
            title = typedArray.getString(5);
            selectedTitle = typedArray.getString(6);

            if(!TextUtils.isEmpty(selectedTitle)) hasThirdStatus = true;

            // The TypedArray is recycled only after its last read.
            typedArray.recycle();
        }

        addView(rootView);
        updateView();
    }

    public void updateView() {
        // When a selected title exists, the branches below override this text with the title that
        // matches the state.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (selected) {
            iconView.setBackground(selectedIcon);
            if (selectedTextColor != null) titleView.setTextColor(selectedTextColor);
            if (!TextUtils.isEmpty(selectedTitle)) titleView.setText(selectedTitle);
        } else {
            iconView.setBackground(unselectedIcon);
            if (unselectedTextColor != null) titleView.setTextColor(unselectedTextColor);
            if (!TextUtils.isEmpty(selectedTitle)) titleView.setText(title);
        }
    }

    /**
     * Sets the text directly; the next updateView replaces it with the stored title when that
     * title is non-empty.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
        updateView();
    }

    public boolean getIsSelected() {
        return selected;
    }

    public boolean haveThirdStatus(){
        return hasThirdStatus;
    }

    /**
     * isShowPoint takes priority over count and shows an empty 10 dp dot. Otherwise a count of 0
     * or less hides the badge, and larger counts show in a 15 dp bubble, so 150 shows as 99.
     */
    public void setNotify(int count, boolean isShowPoint) {
        if(isShowPoint){
            ViewGroup.LayoutParams params = notifyView.getLayoutParams();
            params.width = ScreenUtils.convertDp2Px(10);
            params.height = ScreenUtils.convertDp2Px(10);
            notifyView.setLayoutParams(params);
            notifyView.setText("");
            notifyView.setVisibility(VISIBLE);
        }else{
            if (count <= 0) {
                notifyView.setVisibility(GONE);
            } else {
                ViewGroup.LayoutParams params = notifyView.getLayoutParams();
                params.width = ScreenUtils.convertDp2Px(15);
                params.height = ScreenUtils.convertDp2Px(15);
                notifyView.setLayoutParams(params);

                if(count >= 100) count = 99;
                notifyView.setVisibility(VISIBLE);
                notifyView.setText("" + count);
            }
        }

    }
}
