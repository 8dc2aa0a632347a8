/*
 * Adapts a list of IReadNoteBaseData items to a RecyclerView, with one row layout and view holder
 * per ReadNoteDataType. getItemViewType gives each item's type as its typeValue. createViewHolder
 * turns that int back into the enum and inflates the matching layout. onBindViewHolder passes the
 * item at that position to the holder's updateData.
 */
package com.talrevio.page.reader.note;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.reader.data.IReadNoteBaseData;
import com.talrevio.page.reader.data.IReadNoteBaseData.ReadNoteDataType;
import com.talrevio.page.reader.viewholder.MineReadShareNoteMainViewHolder;
import com.talrevio.page.reader.viewholder.MineReadShareNoteSubViewHolder;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class ReadNoteAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so the caller's later changes show after a notify call. A null list
     * counts as empty.
     */
    private List<IReadNoteBaseData> dataList;

    /**
     * Only the line-note and book-note holders receive this value.
     */
    private int mode;

    public ReadNoteAdapter(List<IReadNoteBaseData> dataList, int mode) {
        this.dataList = dataList;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReaderBaseViewHolder holder = createViewHolder(viewType, parent);
        return holder;
    }

    /**
     * Reverses the typeValue that getItemViewType returned, using ReadNoteDataType.getTypeValue.
     */
    private ReaderBaseViewHolder createViewHolder(int itemType, ViewGroup parent){
        ReaderBaseViewHolder holder = null;
        ReadNoteDataType type = ReadNoteDataType.getTypeValue(itemType);
        switch (type){
            case MineLineNote:
                // Every layout is inflated from the application instance, not from the parent's
                // context.
                View lineNoteView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mineread_linenote, parent, false);
                holder = new LineNoteViewHolder(lineNoteView, mode);
                break;
            case MineBookNote:
                View bookNoteView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mineread_booknote, parent, false);
                holder =  new BookNoteViewHolder(bookNoteView, mode);
                break;
            case ShareNote_main:
                View shareNoteMainView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mineread_sharenote_mainitem, parent, false);
                holder = new MineReadShareNoteMainViewHolder(shareNoteMainView);
                break;
            case ShareNote_sub:
                View shareNoteSubView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mineread_sharenote_subitem, parent, false);
                holder = new MineReadShareNoteSubViewHolder(shareNoteSubView);
                break;
            case GoldSentence:
                View goldSentenceView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mineread_goldsentence, parent, false);
                holder = new GoldSentenceViewHolder(goldSentenceView);
                break;
            case GoldSentence_title:
                View goldSentenceTitleView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mineread_goldsentencetitle, parent, false);
                holder = new GoldSentenceTitleViewHolder(goldSentenceTitleView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder from createViewHolder extends ReaderBaseViewHolder, so the cast holds for
        // every type with a case.
        ReaderBaseViewHolder baseViewHolder = (ReaderBaseViewHolder)holder;

        baseViewHolder.updateData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Guards against a null or empty list before indexing it.
        if(dataList != null && dataList.size() > 0){
            IReadNoteBaseData data = dataList.get(position);
            ReadNoteDataType type = data.getDataType();
            // An item whose type is null is reported as Unsupport.
            return type == null ? ReadNoteDataType.Unsupport.typeValue : type.typeValue;
        }

        return ReadNoteDataType.Unsupport.typeValue;
    }


}
