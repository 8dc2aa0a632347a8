/*
 * FrameLayout that shows a skill type label with a small book image. It inflates its layout once,
 * in the constructor. The label is hidden when the type is empty, and it is centered when the
 * image view is gone.
 */
package com.talrevio.page.home.khierarchy.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.latteread3.android.R;

/**
 * 书籍部分的view
 */
public class SkillType1View extends FrameLayout {

    private TextView skillTypeView;
    private ImageView skillBookImgView;

    public SkillType1View(Context context) {
        this(context, null);
    }

    public SkillType1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkillType1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_skill_type1, null));
        skillTypeView = (TextView) findViewById(R.id.textview_skill_type);
        skillBookImgView = (ImageView) findViewById(R.id.imageview_skill_book);
    }

    public void setSkillType(String type) {
        // A null or empty type hides the label completely. Any other value makes it visible.
        if (!TextUtils.isEmpty(type)) {
            skillTypeView.setVisibility(VISIBLE);
        } else {
            skillTypeView.setVisibility(GONE);
        }

        skillTypeView.setText(type);
        // The image's visibility is checked only when this method is called. Gravity is set to
        // center and never reset, so once it is centered it stays centered for the life of the
        // view.
        if (skillBookImgView.getVisibility() == GONE) {
            //类型居中显示
            skillTypeView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 设置技能包的小图片
     * @param bookimg
     */
    public void setSkillBookImg(String bookimg) {
        BitmapUtils.setBitmap2ImageView(bookimg, skillBookImgView, R.drawable.book_default);
    }
}
