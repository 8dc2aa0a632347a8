/*
 * Shows one bookrack list in a three-column grid and reloads it from the server on every resume.
 * handleResponse parses "myBookList" from the result into the list the adapter shares, retypes
 * each book and reports the count to the host MineBookrackActivity. For NormalBook lists it then
 * appends the find-more cell. listType, itemType and showCount are the hooks a subclass overrides
 * to reuse this flow for another list.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.framework.NHttpFragment;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineAdapter;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineBookItemData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookrack tab of all the user's books ("myBookList", type "all"), in a grid ending with the
 * cell that goes to find more books.
 */
public class AllBookFragment extends NHttpFragment {

    /**
     * The same list instance is given to MineAdapter, so handleResponse changes it in place and
     * then calls notifyDataSetChanged.
     */
    private final List<IMineBaseData> items = new ArrayList<>();
    private MineAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_mine_booklist, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new MineAdapter(items);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the page refreshes the list.
        getOkHttpService().request(new MineRequests.MineRequest("myBookList").setParams("type", listType()));
    }

    protected String listType() {
        return "all";
    }

    protected IMineBaseData.MineDataType itemType() {
        return IMineBaseData.MineDataType.NormalBook;
    }

    protected void showCount(MineBookrackActivity activity, int count) {
        activity.setAllBookNum(count);
    }

    @Override
    protected void handleResponse(NRequest request, NResponse response) {
        // Skips results with no data or arriving after the fragment has left its activity, which
        // the cast to MineBookrackActivity below needs.
        if (response.getResultData() == null || getActivity() == null) {
            return;
        }
        JSONObject data = JSON.parseObject(response.getResultData());
        // A missing "myBookList" is handled by the null check below and leaves an empty list.
        List<MineBookItemData> books = JSON.parseArray(data.getString("myBookList"), MineBookItemData.class);
        items.clear();
        if (books != null) {
            for (MineBookItemData book : books) {
                // Whatever type the server data would give, each book takes this fragment's
                // itemType.
                book.dataType = itemType();
                items.add(book);
            }
        }
        // The count is taken before the add cell is appended: 5 books report 5 while items holds
        // 6.
        showCount((MineBookrackActivity) getActivity(), items.size());
        if (itemType() == IMineBaseData.MineDataType.NormalBook) {
            MineBookItemData addItem = new MineBookItemData();
            addItem.dataType = IMineBaseData.MineDataType.BookPageAdd;
            items.add(addItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Errors are ignored and the previously shown list stays.
     */
    @Override
    protected void handleError(NRequest request, String error) {
    }
}
