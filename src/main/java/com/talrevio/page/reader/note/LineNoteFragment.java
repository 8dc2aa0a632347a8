/*
 * Lists a book's line notes in a RecyclerView and switches to an empty-state layout when there are
 * none. After the view is created, ensureNoteList and setupRecyclerView build a ReadNoteAdapter
 * over noteList with the host activity's channel ID and make the empty-state text close the
 * activity. setData replaces the list contents, notifies the adapter and toggles between the list
 * and the empty layout, while refreshData only notifies. onResume and the request callbacks add
 * nothing beyond the superclass.
 */
package com.talrevio.page.reader.note;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.framework.NActivity;
import com.talrevio.framework.NHttpFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.reader.data.IReadNoteBaseData;
import com.talrevio.page.reader.data.MineReadLineNoteData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class LineNoteFragment extends NHttpFragment {
    @InjectView(R.id.recycleview_mineread_linenote)
    RecyclerView recyclerView;
    @InjectView(R.id.linearlayout_mineread_linenote)
    LinearLayout emptyLayout;

    @InjectView(R.id.textview_mineread_linenote_nonebutton)
    TextView emptyText;

    private String bookId;

    private List<IReadNoteBaseData> noteList = new ArrayList<>();


    private ReadNoteAdapter adapter;

    public static LineNoteFragment newInstance(String userid, String bookid) {

        Bundle bundle = new Bundle();
        bundle.putString("userId",userid);
        bundle.putString("bookId",bookid);
        LineNoteFragment fragment = new LineNoteFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without going through newInstance.
        if (getArguments() != null) {
            bookId = getArguments().getString("BOOK_ID");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        View view =  inflater.inflate(R.layout.fragment_mineread_linenote, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureNoteList();
        setupRecyclerView();

    }

    /**
     * The adapter is built on noteList, so this runs before setupRecyclerView to make sure the
     * list is non-null.
     */
    private void ensureNoteList() {
        if (noteList == null) {
            noteList = new ArrayList<>();
        }
    }

    private void setupRecyclerView() {

        // The cast requires the host to be an NActivity, or it throws ClassCastException.
        adapter = new ReadNoteAdapter(noteList,((NActivity)getActivity()).getChannelID());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The empty-state text works as a way out: tapping it finishes the host activity.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleResponse(NRequest request, NResponse response) {

    }

    @Override
    protected void handleError(NRequest request, String error) {

    }

    /**
     * Empties noteList and copies data into it, so the adapter keeps the same list object it was
     * built from. The visibility switch below touches the injected views directly, so the view
     * must exist by the time this is called.
     */
    public void setData(List<MineReadLineNoteData> data) {
        noteList.clear();
        noteList.addAll(data);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        // Example: two notes make the RecyclerView visible and hide emptyLayout, and an empty list
        // does the reverse. In the non-empty branch each view is changed only when it is not
        // already in the target state.
        if (null != noteList && noteList.size() > 0) {
            if (recyclerView.getVisibility() != View.VISIBLE)
                recyclerView.setVisibility(View.VISIBLE);
            if (emptyLayout.getVisibility() != View.GONE)
                emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires onViewCreated to have run, since adapter is assigned only in setupRecyclerView.
     */
    public void refreshData() {
        adapter.notifyDataSetChanged() ;
    }
}
