/*
 * Builds an action button from an inflated layout: a content area whose text colour and background
 * follow a selected flag, plus a hint label that can be shown or hidden. The OPERATOR_VIEW
 * styleable supplies the two colour and background pairs and the initial content text, and
 * refreshView applies them once at construction. setContent writes a number capped at "99+".
 */
package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.AttrRes;
import com.latteread3.android.R;

/**
 * 代表点赞按钮，分享按钮，评论按钮的零件。
 * <p/>
 * 由内容背景，内容文字，提示文字构成，这些属性可以通过xml直接设置，也可以通过java对应的方法赋值。
 */
public class KOperatorView extends FrameLayout {

    private TextView hintView;//提示文字

    private View contentContainer;
    private TextView contentText;

    private ColorStateList selectedTextColor;
    private ColorStateList unselectedTextColor;
    private Drawable selectedBackground;
    private Drawable unselectedBackground;

    private String contentString;//内容文字


    private boolean selected = false;

    public KOperatorView(Context context) {
        this(context, null);
    }

    public KOperatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KOperatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // With no parent given, the root's XML layout params are not applied, and the child takes
        // this FrameLayout's default params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_knowledge_operator_item, null, false));

        hintView = (TextView) findViewById(R.id.textview_knowledge_op_item_hint);
        contentContainer = findViewById(R.id.view_knowledge_op_content);
        contentText = (TextView) findViewById(R.id.textview_knowledge_op_content);

        // Index 0 and 1 are the selected and unselected text colours, 2 and 3 the matching
        // backgrounds and 5 the content text; an absent attribute leaves null.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrRes.Styleable.OPERATOR_VIEW);
            selectedTextColor = ta.getColorStateList(0);
            unselectedTextColor = ta.getColorStateList(1);
            unselectedBackground = ta.getDrawable(3);
            selectedBackground = ta.getDrawable(2);
            contentString = ta.getString(5);
            ta.recycle();
        }
        // Unlike KOperatorHorizonView, this also runs in the layout editor.
        refreshView();
    }


    private void refreshView() {
        contentText.setText(contentString);
        setIsSelect(selected);
    }

    public void setIsSelect(boolean isSelect) {
        // Null colours keep the current text colour, while a null background is still set and
        // removes the previous one.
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
        // Only negatives are mapped to "0", so 0 reaches the last branch and prints "0" too;
        // examples: -1 gives "0", 99 gives "99", 100 gives "99+".
        if (contentInt<0) {
            contentText.setText("0");
        } else if (contentInt >= 100) {
            contentText.setText("99+");
        } else {
            contentText.setText(contentInt + "");
        }
    }

    /**
     * 设置提示语，为空时隐藏
     */
    public void setHint(String  hintString){
        // TextUtils.isEmpty treats null and "" alike, so both hide the hint and clear its text.
        if (!TextUtils.isEmpty(hintString)) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(hintString);
        }else {
            hintView.setVisibility(GONE);
            hintView.setText("");
        }
    }

    public void disableHint(){
        // Hides the hint but keeps its current text.
        hintView.setVisibility(GONE);
    }

}
