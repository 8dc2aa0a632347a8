/*
 * Binds the top half of the reader's book cover: a header picture loaded from a URL, the book's
 * main points and topic, and two section headings. updateStyle turns the style mode into text
 * colours, heading backgrounds and icons, and stores them in fields; bindItemData applies those
 * fields along with the data. updateStyle therefore has to run before updateData, or the bind uses
 * the defaults (0 colours and null drawables).
 */
package com.talrevio.page.reader.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.reader.data.ReaderPaperCoverTopHalfPartItemData;
import com.latteread3.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 阅读器封面上半部分
 */
public class ReaderPaperCoverTopHalfViewHolder extends ReaderBaseViewHolder<ReaderPaperCoverTopHalfPartItemData> {
    private ImageView topPicView;//顶部图片
    private TextView mainPointView;//书的主要内容
    private TextView whatWillGetView;//书的主题


    //----模式颜色定义----
    private int backgroundColor;//背景颜色
    /**
     * Until updateStyle runs, this is 0, which as an ARGB colour is fully transparent text.
     */
    private int textColor;//文字颜色
    private Drawable titleBackground;//标题背景
    private int titleColor;//标题文字颜色
    private Drawable quoteIcon;//引用图标
    private Drawable catalogIcon;//目录图标

    //----布局容器----
    private LinearLayout whatWillGetLayout;//能让你收获什么布局
    private ImageView whatWillGetIcon;//能让你收获什么图标
    private TextView whatWillGetTitleView;//能让你收获什么标题
    private LinearLayout bookVeinLayout;//书的脉络布局
    private ImageView bookVeinIcon;//书的脉络图标
    private TextView bookVeinTitleView;//书的脉络标题

    public ReaderPaperCoverTopHalfViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {
        topPicView = (ImageView) itemView.findViewById(R.id.imageview_readercover_toppic);
        mainPointView = (TextView) itemView.findViewById(R.id.textview_readercover_mainpoint);
        whatWillGetView = (TextView) itemView.findViewById(R.id.textview_readercover_whatwillget);
        whatWillGetLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_readercover_whatwillget);
        whatWillGetIcon = (ImageView) itemView.findViewById(R.id.imageview_readercover_whatwillget_icon);
        whatWillGetTitleView = (TextView) itemView.findViewById(R.id.textview_readercover_whatwillget_title);
        bookVeinLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_readercover_bookvein);
        bookVeinIcon = (ImageView) itemView.findViewById(R.id.imageview_readercover_bookvein_icon);
        bookVeinTitleView = (TextView) itemView.findViewById(R.id.textview_readercover_bookvein_title);

        // Posting defers the resize until after construction, and the height is derived from the
        // screen width so the picture keeps a fixed width-to-height ratio on any screen.
        topPicView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = topPicView.getLayoutParams();
                // For example, a 1080-pixel-wide screen gives 1080 / 3.1 = 348.39, cast to 348
                // pixels.
                layoutParams.height = (int) (ScreenUtils.getScreenWidth() / 3.1);
                topPicView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * First applies the colours and drawables stored by the last updateStyle call, then the item
     * data, so a style change shows only after the row is bound again.
     */
    @Override
    public void bindItemData(ReaderPaperCoverTopHalfPartItemData itemData) {
        // 改变相关view的颜色
        mainPointView.setTextColor(textColor);
        whatWillGetView.setTextColor(textColor);
        whatWillGetLayout.setBackground(titleBackground);
        whatWillGetIcon.setImageDrawable(quoteIcon);
        whatWillGetTitleView.setTextColor(titleColor);
        bookVeinLayout.setBackground(titleBackground);
        bookVeinIcon.setImageDrawable(catalogIcon);
        bookVeinTitleView.setTextColor(titleColor);

        // With no picture URL, a bundled background is shown instead of loading one. Both branches
        // use FIT_XY, stretching the image to the bounds whose height was set above.
        if (TextUtils.isEmpty(itemData.leadpic)) {
            topPicView.setScaleType(ImageView.ScaleType.FIT_XY);
            topPicView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.aboutlatteread_bg));
        } else {
            topPicView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Picasso shows the placeholder while it downloads and then puts the image into
            // topPicView. Nothing is done on error.
            Picasso.with(getContext()).
                    load(itemData.leadpic).placeholder(R.drawable.reader_readercover_top_bg).into(topPicView, new Callback() {
                @Override
                public void onSuccess() {
                    topPicView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {
                }
            });
        }
        // Empty or null text is replaced by the fixed text "暂无", so the sections never show up
        // blank.
        mainPointView.setText(TextUtils.isEmpty(itemData.mainpoints) ? "暂无" : itemData.mainpoints);
        whatWillGetView.setText(TextUtils.isEmpty(itemData.bookTopic) ? "暂无" : itemData.bookTopic);
    }

    /**
     * 根据不同风格mode设置对应的图片、文字颜色
     * 重载方法
     */
    @Override
    public void updateStyle(int styleMode, float fontSize) {
        // Font sizes are applied directly in dip units. A value of 0 or less leaves the current
        // size alone, so callers can change only the colours.
        super.updateStyle(styleMode, fontSize);
        if (fontSize > 0) {
            mainPointView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            whatWillGetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }
        // 改变颜色
        switch (styleMode) {
            // Mode 1 and mode 2 have their own palettes, and any other value, 0 or an unknown
            // number included, falls back to the white palette. Only fields are set here, and the
            // views pick them up on the next bindItemData.
            case 1://棕色风格
                backgroundColor = getContext().getResources().getColor(R.color.color_FCF7ED);
                textColor = getContext().getResources().getColor(R.color.color_605851);
                titleBackground = getContext().getResources().getDrawable(R.drawable.arch_mine_reader_title_bg_brownstyle);
                titleColor = getContext().getResources().getColor(R.color.color_FFFFFF);
                quoteIcon = getContext().getResources().getDrawable(R.drawable.ic_svg_reader_quote_white);
                catalogIcon = getContext().getResources().getDrawable(R.drawable.ic_svg_reader_book_catalog_white);
                break;
            case 2://黑色风格
                backgroundColor = getContext().getResources().getColor(R.color.color_373737);
                textColor = getContext().getResources().getColor(R.color.color_999999);
                titleBackground = getContext().getResources().getDrawable(R.drawable.arch_mine_reader_title_bg_nightstyle);
                titleColor = getContext().getResources().getColor(R.color.color_FFFFFF);
                quoteIcon = getContext().getResources().getDrawable(R.drawable.ic_svg_reader_quote_gray);
                catalogIcon = getContext().getResources().getDrawable(R.drawable.ic_svg_reader_book_catalog_gray);
                break;
            default://白色风格
                backgroundColor = getContext().getResources().getColor(R.color.color_FFFFFF);
                textColor = getContext().getResources().getColor(R.color.color_333333);
                titleBackground = getContext().getResources().getDrawable(R.drawable.arch_mine_reader_title_bg);
                titleColor = getContext().getResources().getColor(R.color.color_E67527);
                quoteIcon = getContext().getResources().getDrawable(R.drawable.ic_svg_reader_quote_yellow);
                catalogIcon = getContext().getResources().getDrawable(R.drawable.ic_svg_reader_book_catalog);
                break;
        }
    }
}
