/*
 * Lays out the interest picker as one flat list. Each field contributes a header position followed
 * by one position per type entry, and every method walks the lists in that order to map a position
 * back to a field or an entry. The lists are the activity's own objects held by reference, so
 * refilling them and calling notifyDataSetChanged redraws the grid. Entry holders also learn
 * whether the entry lies outside its field's last row of four, and whether it sits in the final
 * row of the whole list.
 */
package com.talrevio.page.guide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.page.guide.adapter2.FieldViewHolder;
import com.talrevio.page.guide.adapter2.TypeViewHolder;
import com.talrevio.page.guide.data.FieldDetail;
import com.talrevio.page.guide.data.TypeDetail;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter {

    private Context context;
    private final int viewTypeField = 0;
    private final int viewTypeDetail = 1;
    private final int viewTypeOther = 2;
    private List<FieldDetail> fieldList;
    /**
     * Must hold one entry per field at the same index. getItemCount and getItemViewType treat a
     * null entry as no types.
     */
    private List<List<TypeDetail>> typeLists;

    public InterestAdapter(Context context, List<FieldDetail> fieldList, List<List<TypeDetail>> typeLists) {
        this.context = context;
        this.fieldList = fieldList;
        this.typeLists = typeLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the field and detail view types inflate a layout; any other type leaves the holder
        // null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == viewTypeField) {
            View itemView = inflater.inflate(R.layout.recycleview_interest_field, parent, false);
            holder = new FieldViewHolder(itemView, 0);
        } else if (viewType == viewTypeDetail) {
            View itemView = inflater.inflate(R.layout.recycleview_interest_type_detail, parent, false);
            holder = new TypeViewHolder(itemView, 0);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getFieldIndex(position);
        if (holder instanceof FieldViewHolder) {
            log("holder： field" + position);
            FieldDetail fieldDetail = (FieldDetail) getItem(position);
            ((FieldViewHolder) holder).update(fieldDetail, position);
        } else if (holder instanceof TypeViewHolder) {
            log("holder： type" + position + " isLastLine:" + isLastLine(position));
            TypeDetail typeDetail = (TypeDetail) getItem(position);
            ((TypeViewHolder) holder).update(typeDetail, position, !isLastLine(position));
            ((TypeViewHolder) holder).refreshHintView(isTrailingPosition(position));
        }
    }

    // Maps an adapter position onto a field header or one of that field's type entries.
    private Object getItem(int position) {
        // With sizes [3,5], position 0 returns field 0 and position 2 returns entry 1 of field 0.
        // Position 4 returns field 1, and position 7 returns entry 2 of field 1. A position past
        // the end returns the boxed -1.
        int item = -1;
        int count = 0;
        for (int i = 0; i < fieldList.size(); i++) {
            if (position == count) {
                item = i;
                return fieldList.get(item);
            }
            count++;
            List<TypeDetail> types = typeLists.get(i);
            if (position < count + types.size()) {
                item = position - count;
                return types.get(item);
            }
            count += types.size();
        }
        return item;
    }

    // True when the position lies in the last grid row of the last field.
    private boolean isTrailingPosition(int position) {
        if (fieldList == null || fieldList.isEmpty()) {
            return true;
        }
        // Sums one header plus its entries for every field but the last, which gives the last
        // field's header position. For sizes [3,5] that is 4, so only positions 5 to 9 are
        // checked.
        int trailingIndex = 0;
        for (int i = 0; i < fieldList.size() - 1; i++) {
            List<TypeDetail> types = typeLists.get(i);
            trailingIndex += 1;
            trailingIndex += types.size();
        }
        if (position > trailingIndex) {
            return isLastLine(position);
        }
        return false;
    }

    // True when the type entry sits in the last row of 4 within its field.
    private boolean isLastLine(int position) {
        int count = 0;
        boolean isLast = false;
        for (int i = 0; i < fieldList.size(); i++) {
            count++;
            List<TypeDetail> types = typeLists.get(i);
            if (position >= count + types.size()) {
                count += types.size();
                continue;
            }
            // index is the entry's place within its field. With 8 entries lineCount is 2 and the
            // threshold is 3, so indices 4 to 7 form the last row. With 6 entries, indices 4 and 5
            // are last, and with 3 entries every index is last.
            int index = position - count;
            int lineCount = types.size() / 4;
            if (types.size() % 4 == 0) {
                if (index > (lineCount - 1) * 4 - 1) {
                    isLast = true;
                }
            } else {
                if (index > lineCount * 4 - 1) {
                    isLast = true;
                }
            }
            // A header position gives index -1, which never passes the threshold, and a position
            // past the end returns false.
            break;
        }
        return isLast;
    }

    private int getFieldIndex(int position) {
        int index = -1, count = 0;
        for (int i = 0; i < fieldList.size(); i++) {
            if (position == count) {
                index = i;
                return index;
            }
            count++;
            List<TypeDetail> types = typeLists.get(i);
            if (position < count + types.size()) {
                index = position - count;
                return index;
            }
            count += types.size();
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        log("position:" + position);
        if (position == 25) {
            log("------");
        }
        // For sizes [3,5], positions 0 and 4 are headers and positions 1 to 3 and 5 to 9 are
        // details. Position 10 or above gets viewTypeOther.
        int viewType = viewTypeDetail, count = 0;
        for (List<TypeDetail> types : typeLists) {
            if (count == position) {
                viewType = viewTypeField;
                log("return:" + position);
                return viewType;
            }
            count++;
            if (types != null) {
                count += types.size();
            }
            if (position < count) {
                viewType = viewTypeDetail;
                log("return content: " + position + "  count:" + count);
                return viewType;
            }
        }
        viewType = viewTypeOther;
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Counts one position per header plus one per entry, so sizes [3,5] give 10.
        int count = 0;
        for (int i = 0; i < fieldList.size(); i++) {
            count++;
            List<TypeDetail> types = typeLists.get(i);
            if (types != null) {
                count += types.size();
            }
        }
        return count;
    }

    private void log(String message) {
        Logger.info("InterestAdapter", message);
    }
}
