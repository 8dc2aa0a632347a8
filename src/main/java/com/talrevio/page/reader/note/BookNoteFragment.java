/*
 * Shows one book-level note in a vertical RecyclerView through ReadNoteAdapter. Once the view
 * exists, setupRecyclerView builds the adapter over noteList with the host activity's channel ID.
 * setData then swaps the list's contents and notifies the adapter, while refreshData only asks the
 * adapter to redraw. The request callbacks are overridden with empty bodies.
 */
package com.talrevio.page.reader.note;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.framework.NActivity;
import com.talrevio.framework.NHttpFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.reader.data.IReadNoteBaseData;
import com.talrevio.page.reader.data.MineReadBookNoteData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class BookNoteFragment extends NHttpFragment {
    @InjectView(R.id.recycleview_mineread_booknote)
    RecyclerView recyclerView;
    /**
     * The adapter is handed this list in setupRecyclerView, and setData edits it in place instead
     * of assigning a new list.
     */
    private List<IReadNoteBaseData> noteList = new ArrayList<>();


    private ReadNoteAdapter adapter;

    /**
     * Both ids go into the fragment arguments under "userId" and "bookId", so they are kept when
     * the system re-creates the fragment.
     */
    public static BookNoteFragment newInstance(String userid, String bookid) {

        Bundle bundle = new Bundle();
        bundle.putString("userId",userid);
        bundle.putString("bookId",bookid);
        BookNoteFragment fragment = new BookNoteFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        View view =  inflater.inflate(R.layout.fragment_mineread_booknote, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();

    }

    private void setupRecyclerView() {

        // The cast requires the host activity to be an NActivity; any other host makes it throw
        // ClassCastException.
        adapter = new ReadNoteAdapter(noteList,((NActivity)getActivity()).getChannelID());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }



    @Override
    protected void handleResponse(NRequest request, NResponse response) {

    }

    @Override
    protected void handleError(NRequest request, String error) {

    }

    /**
     * Always leaves exactly one entry, the given note. The null check covers calls made before
     * onViewCreated has built the adapter; in that case only the list is filled.
     */
    public void setData(MineReadBookNoteData noteData) {
        noteList.clear();
        noteList.add(noteData);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Needs onViewCreated to have run first, because adapter is only assigned in
     * setupRecyclerView.
     */
    public void refreshData() {
        adapter.notifyDataSetChanged() ;
    }
}
