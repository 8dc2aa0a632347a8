/*
 * Lists the user's collected books sorted by the order given to newInstance, and refetches them on
 * every resume. The order string is kept in the fragment arguments, handed to MineClickAdapter and
 * sent as the "sort" param. handleResponse rebuilds the shared items list from
 * "myCollectBookList", marks each book MineFavoriteBook and updates the host
 * MineFavoriteBookActivity's subtitle and title.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.framework.NHttpFragment;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineBookItemData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected books in one order: "1" by collect time, "2" by read time
 * ("myCollectBookList", param sort).
 */
public class FavoriteBookFragment extends NHttpFragment {

    /**
     * Argument key under which newInstance stores the sort order.
     */
    private static final String KEY_ORDER = "KEY_ORDER";
    private final List<IMineBaseData> items = new ArrayList<>();
    private MineClickAdapter adapter;

    /**
     * Keeping the order in arguments rather than a field means getArguments supplies it both in
     * onCreateView and in onResume.
     */
    public static FavoriteBookFragment newInstance(String order) {
        FavoriteBookFragment fragment = new FavoriteBookFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_mine_booklist, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares items with handleResponse and receives the same order string that is
        // sent to the server.
        adapter = new MineClickAdapter(items, getArguments().getString(KEY_ORDER));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume with the stored sort value.
        getOkHttpService().request(new MineRequests.MineRequest("myCollectBookList").setParams("sort", getArguments().getString(KEY_ORDER)));
    }

    @Override
    protected void handleResponse(NRequest request, NResponse response) {
        // Skips empty results and results arriving after the fragment has left its activity.
        if (response.getResultData() == null || getActivity() == null) {
            return;
        }
        JSONObject data = JSON.parseObject(response.getResultData());
        // A missing "myCollectBookList" gives null, which leaves the list empty.
        List<MineBookItemData> books = JSON.parseArray(data.getString("myCollectBookList"), MineBookItemData.class);
        items.clear();
        if (books != null) {
            for (MineBookItemData book : books) {
                book.dataType = IMineBaseData.MineDataType.MineFavoriteBook;
                items.add(book);
            }
        }
        // The host is assumed to be MineFavoriteBookActivity. It gets the item count as a string,
        // and hideTitle receives true when nothing was collected.
        MineFavoriteBookActivity activity = (MineFavoriteBookActivity) getActivity();
        activity.setSubTitle(String.valueOf(items.size()));
        activity.hideTitle(items.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * Errors are ignored and the previously shown list stays.
     */
    @Override
    protected void handleError(NRequest request, String error) {
    }
}
