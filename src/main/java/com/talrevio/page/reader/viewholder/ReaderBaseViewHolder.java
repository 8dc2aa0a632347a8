/*
 * Gives the reader's RecyclerView rows a common base. The constructor attaches a whole-row click
 * listener and calls the subclass's initItemView to look up views. Data then goes through
 * updateData, which stores it and calls bindItemData, and clicks pass the stored data to the
 * registered listener. updateStyle records the style mode and font size; subclasses override it to
 * compute colours that their bindItemData applies later.
 */
package com.talrevio.page.reader.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.talrevio.page.reader.adapter.OnRecyclerViewItemClickListener;

/**
 * 阅读器ViewHolder基类
 */

public abstract class ReaderBaseViewHolder<T> extends RecyclerView.ViewHolder {
    private Context context;        //界面布局所在Context
    private T itemData;                 // 当前条目绑定的数据
    /**
     * The base class only stores these two values; subclasses that override updateStyle read the
     * arguments directly.
     */
    private int styleMode;            //当前页面风格
    private float fontSize;               //当前页字体大小
    private OnRecyclerViewItemClickListener itemClickListener;//RecyclerView条目绑定点击事件

    /**
     * 描述：构造方法
     */
    public ReaderBaseViewHolder(View itemView) {
        // initView runs before context is assigned, so getContext() returns null inside
        // initItemView; subclasses must not use it there.
        super(itemView);
        initView(itemView);
        context = itemView.getContext();
    }

    /**
     * 在子类中实现，获取itemView中包含的view对象的布局，绑定id等
     *
     * @param itemView 当前view
     */
    public abstract void initItemView(View itemView);

    /**
     * 为条目绑定点击事件，并初始化子view
     *
     * @param itemView 当前view
     */
    public void initView(final View itemView) {
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and data are read when the click happens, not when this is set
                    // up, so setOnItemClickListener can be called after construction. A click
                    // before the first updateData passes null.
                    if (itemClickListener != null) {
                        itemClickListener.onRecyclerViewItemClick(getItemData());
                    }
                }
            });
            initItemView(itemView);
        }
    }

    /**
     * 获取关联Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 保存并绑定条目数据，数据为空或绑定失败时只记录日志
     */
    public void updateData(T carData) {
        itemData = carData;
        // With null data, bindItemData is skipped and the views keep whatever they showed before.
        // getItemData() still returns null from then on.
        if (itemData == null) {
            Log.d("ReaderBsItemViewHolder", "该条目data为null");
        } else {
            // Any exception from a subclass is caught and logged, so a bind that fails partway can
            // leave some views updated and others stale.
            try {
                bindItemData(carData);
            } catch (Exception e) {
                Log.d("ReaderBsItemViewHolder", "条目数据绑定失败！" + e.toString());
            }
        }
    }

    /**
     * 在子类中实现，获取对应itemView中显示的控件，并与数据进行绑定显示
     */
    public abstract void bindItemData(T itemData);

    /**
     * 获取当前条目绑定的数据
     */
    public T getItemData() {
        return itemData;
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 设置页面的风格和字体大小
     */
    public void updateStyle(int styleMode, float fontSize) {
        // Overrides should call super first, as the subclasses here do, so that the stored values
        // stay in sync.
        this.styleMode = styleMode;
        this.fontSize = fontSize;
    }
}
