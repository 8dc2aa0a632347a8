/*
 * Custom FrameLayout that shows one book entry in a skill package: two description lines, a
 * reading-time label and a cover image. It inflates its layout once, in the constructor, and keeps
 * the child views in fields. The public setters then fill those views. The time setter also
 * decides whether a clock icon appears beside the time text.
 */
package com.talrevio.page.home.khierarchy.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

/**
 * 技能包的书籍item
 */
public class SkillBookView extends FrameLayout {

    private TextView bookDescView;
    private TextView bookDesc1View;
    private TextView bookTimeView;
    private ImageView bookImgView;

    public SkillBookView(Context context) {
        this(context, null);
    }

    public SkillBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkillBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with no parent and then added as this FrameLayout's single child,
        // so that child gets the FrameLayout's default layout params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_skill_type, null));

        bookDescView = (TextView) findViewById(R.id.textview_skill_book_desc);
        bookDesc1View = (TextView) findViewById(R.id.textview_skill_book_desc1);
        bookTimeView = (TextView) findViewById(R.id.textview_skill_book_time);
        bookImgView = (ImageView) findViewById(R.id.imageview_skill_book_img);
    }

    /**
     * 更新时间的图标
     */
    private void updateTimeIcon(boolean isShow) {
        if (isShow) {
            //显示时间图标
            Drawable leftDrawable;
            // The themed getDrawable overload is used on M and later. Older releases take the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                leftDrawable = getResources().getDrawable(R.drawable.ic_svg_time, getContext().getTheme());
            } else {
                leftDrawable = getResources().getDrawable(R.drawable.ic_svg_time);
            }
            // setCompoundDrawables draws only drawables that have bounds set, so the icon is sized
            // here to a 10dp square. The icon also gets 5dp of padding from the text.
            leftDrawable.setBounds(0, 0, ScreenUtils.convertDp2Px(10), ScreenUtils.convertDp2Px(10));
            bookTimeView.setCompoundDrawables(leftDrawable, null, null, null);
            bookTimeView.setCompoundDrawablePadding(ScreenUtils.convertDp2Px(5));
        } else {
            //不显示
            bookTimeView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setBookDesc(String bookDesc) {
        // Null is turned into an empty string so that the TextView is cleared rather than keeping
        // old text.
        if (bookDesc == null) {
            bookDesc = "";
        }

        bookDescView.setText(bookDesc);
    }

    public void setBookDesc1(String bookDesc1) {
        if (bookDesc1 == null) {
            bookDesc1 = "";
        }
        bookDesc1View.setText(bookDesc1);
    }

    public void setBookReadTime(String bookTime) {
        if (bookTime == null) {
            bookTime = "";
        }

        bookTimeView.setText(bookTime);

        // The icon follows the text: a null or empty time shows no clock icon, and any non-empty
        // time shows it.
        updateTimeIcon(!TextUtils.isEmpty(bookTime));
    }

    public void setBookImg(String img) {
        // Loads the image path into the cover view and passes book_default as the default image.
        BitmapUtils.setBitmap2ImageView(img, bookImgView, R.drawable.book_default);
    }
}
