/*
 * Shows a calendar in a RecyclerView where each element of the item list picks its own holder
 * through its data type. getItemViewType maps an item to its type's integer value, and
 * onCreateViewHolder turns that integer back into a type and inflates the matching layout.
 * onBindViewHolder then passes the item and its position to the holder's updateData. When the
 * RecyclerView uses a grid, a span lookup makes title items fill a whole row of seven columns
 * while each day cell takes one column.
 */
package com.talrevio.page.home.experience.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.experience.holder.CalendarTitleHolder;
import com.talrevio.page.home.experience.holder.WeekDayHolder;
import com.talrevio.page.home.experience.holder.WeekDayNullHolder;
import com.talrevio.page.home.experience.data.IExperienceBaseData;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.latteread3.android.R;

import java.util.List;

public class ExperienceAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; the count, type and bind calls read it each time.
     */
    private List<IExperienceBaseData> items;

    public ExperienceAdapter(List<IExperienceBaseData> items) {
        this.items = items;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    private BaseItemHolder createViewHolder(int itemType, ViewGroup parent) {
        BaseItemHolder itemHolder;
        View view;
        // Null days and unreached days share one empty-cell layout and holder; inflation uses the
        // application instance as its context, not the parent's.
        IExperienceBaseData.ExperienceDataType type = IExperienceBaseData.ExperienceDataType.getTypeValue(itemType);
        switch (type) {
            case WeekDayNormal:
                view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_experience_weekday, parent, false);
                itemHolder = new WeekDayHolder(view);
                break;
            case CalendarTitle:
                view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_experience_weekday_title, parent, false);
                itemHolder = new CalendarTitleHolder(view);
                break;
            case WeekDayNull:
            case WeekDayUnreached:
                view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_experience_weekday_null, parent, false);
                itemHolder = new WeekDayNullHolder(view);
                break;
            default:
                itemHolder = null;
                break;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on each holder from createViewHolder extending BaseItemHolder.
        BaseItemHolder itemHolder = (BaseItemHolder) holder;
        itemHolder.updateData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to Unsupport for an empty list or for an item whose type is null.
        int itemType = IExperienceBaseData.ExperienceDataType.Unsupport.typeValue;
        if (null != items && items.size() > 0) {
            IExperienceBaseData.ExperienceDataType type = items.get(position).getDataType();
            if (null == type) {
                type = IExperienceBaseData.ExperienceDataType.Unsupport;
            }
            itemType = type.typeValue;
        }
        return itemType;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager receives the lookup; any other manager lays items out by its
        // own rules.
        if (manager instanceof GridLayoutManager) {
            // 标题占满一整行(7列)，其他每项占一列
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Goes through getItemViewType, so span sizes follow the same
                    // null-to-Unsupport fallback as view creation.
                    IExperienceBaseData.ExperienceDataType type = IExperienceBaseData.ExperienceDataType.getTypeValue(getItemViewType(position));
                    switch (type) {
                        case CalendarTitle:
                            return 7;
                        default:
                            return 1;
                    }
                }
            });
        }
    }
}
