/*
 * A counter badge that inflates its own content layout and reads from XML attributes a selected
 * and an unselected text colour and background, plus an initial label. setIsSelect switches
 * between the two looks and records the choice in the selected field. The setContent overloads
 * only rewrite the label text and leave that state alone, and the number overloads cap the label
 * at "99+".
 */
package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.AttrRes;
import com.latteread3.android.R;

/**
 * 显示评论数或点赞数的零件，选中和未选中两种状态的条目。
 */
public class KOperatorHorizonView extends FrameLayout {

    private View contentContainer;
    private TextView contentText;

    private ColorStateList selectedTextColor;
    private ColorStateList unselectedTextColor;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;

    /**
     * Initial label from the XML attribute; only refreshView applies it, and setContent never
     * updates this field.
     */
    private String contentString = "";

    private boolean selected = false;

    public KOperatorHorizonView(Context context) {
        this(context, null);
    }

    public KOperatorHorizonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KOperatorHorizonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with no parent drops the root's XML layout params, so addView gives the child
        // this FrameLayout's default params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_knowledge_operator_horizon_item, null, false));

        contentContainer = findViewById(R.id.view_knowledge_op_h_content);
        contentText = (TextView) findViewById(R.id.textview_knowledge_op_h_content);

        // Attributes are read by index from the OPERATOR_VIEW styleable: 0 and 1 are the text
        // colours, 2 and 3 the backgrounds and 5 the label. A missing one leaves its field null,
        // which for the label replaces the empty default. recycle returns the pooled array, so it
        // must follow all reads.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrRes.Styleable.OPERATOR_VIEW);
            selectedTextColor = ta.getColorStateList(0);
            unselectedTextColor = ta.getColorStateList(1);
            unselectedBackground = ta.getDrawable(3);
            selectedBackground = ta.getDrawable(2);
            contentString = ta.getString(5);
            ta.recycle();
        }
        // In the layout editor the initial label and selected look are not applied.
        if (!isInEditMode()) {
            refreshView();
        }
    }

    private void refreshView() {
        contentText.setText(contentString);
        setIsSelect(selected);
    }

    /**
     * 设置选中和未选中状态
     */
    public void setIsSelect(boolean isSelect) {
        // A null colour leaves the previous text colour in place, but a null background is still
        // applied and clears the container's background.
        selected = isSelect;
        if (isSelect) {
            if (selectedTextColor != null) {
                contentText.setTextColor(selectedTextColor);
            }
            contentContainer.setBackground(selectedBackground);
        } else {
            if (unselectedTextColor != null) {
                contentText.setTextColor(unselectedTextColor);
            }
            contentContainer.setBackground(unselectedBackground);
        }
    }

    /**
     * 设置数值
     * 数值大于等于0，且小于100,显示数值本身
     * 数值大于等于100，显示"99+"
     * 数值小于0，显示"0"
     */
    public void setContent(int contentInt) {
        // Examples: -3 and 0 give "0", 42 gives "42", and 100 or 250 give "99+".
        if (contentInt<=0) {
            contentText.setText("0");
        } else if (contentInt >= 100) {
            contentText.setText("99+");
        } else {
            contentText.setText(contentInt + "");
        }
    }

    /**
     * 设置数值
     * 如果ifShowZero,同setContent(int)
     * 否则数值大于0，显示数值本身
     * 数值大于等于100，显示"99+"
     * 数值小于等于0，显示为空
     */
    public void setContent(int contentInt, boolean ifShowZero) {
        // With ifShowZero false, 0 and negatives give an empty label instead of "0"; for example 0
        // gives "", 7 gives "7" and 120 gives "99+".
        if (ifShowZero) {
            setContent(contentInt);
        } else {
            if (contentInt <= 0) {
                contentText.setText("");
            } else if (contentInt >= 100) {
                contentText.setText("99+");
            } else {
                contentText.setText(contentInt + "");
            }
        }
    }

    /**
     * 直接显示字符串
     */
    public void setContent(String contentString) {
        // Shows the string as given, with no cap, and touches neither contentString nor the
        // selected state.
        contentText.setText(contentString);
    }

}
