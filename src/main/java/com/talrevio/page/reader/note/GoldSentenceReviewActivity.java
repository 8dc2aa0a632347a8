/*
 * Shows a review screen listing one title row followed by eight gold-sentence rows of sample text
 * in a vertical RecyclerView. onCreate sets the layout, calls super, fills noteList and then hands
 * that list to a ReadNoteAdapter. The request callbacks are empty because this class sends no
 * request.
 */
package com.talrevio.page.reader.note;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.reader.data.IReadNoteBaseData;
import com.talrevio.page.reader.data.MineReadGoldSentenceData;
import com.talrevio.page.reader.data.MineReadGoldSentenceTitleData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class GoldSentenceReviewActivity extends BaseImmersionActivity {
    @InjectView(R.id.recyclerview_goldreview)
    RecyclerView recyclerView;

    private List<IReadNoteBaseData> noteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; setupRecyclerView later uses recyclerView, an
        // @InjectView field that nothing in this class assigns, so it has to be bound by then.
        setContentView(R.layout.activity_goldsentencereview);
        super.onCreate(savedInstanceState);
        // Loading runs first so the list is already filled when it is handed to the adapter.
        loadData();
        setupRecyclerView();
    }

    private void loadData() {
        // Clearing first keeps rows from doubling if loading runs again.
        noteList.clear();
        noteList.addAll(createMockData());
    }

    private void setupRecyclerView() {
        ReadNoteAdapter adapter = new ReadNoteAdapter(noteList, getChannelID());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_goldsentencereview_topbg);
    }

    /**
     * Empty: this screen sends no request, so nothing is handled here.
     */
    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {

    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorCode) {

    }

    /**
     * Builds one MineReadGoldSentenceTitleData followed by eight MineReadGoldSentenceData rows,
     * nine items in all, each row holding the same repeated sample text.
     */
    private List<IReadNoteBaseData> createMockData() {
        List<IReadNoteBaseData> chapterDatalist = new ArrayList<>();

        MineReadGoldSentenceTitleData titleData = new MineReadGoldSentenceTitleData();
        chapterDatalist.add(titleData);

        for (int i = 0; i < 8; i++) {
            MineReadGoldSentenceData moMineReadGoldSentenceData = new MineReadGoldSentenceData();
            moMineReadGoldSentenceData.goldSentence = "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据" + "模拟数据";
            chapterDatalist.add(moMineReadGoldSentenceData);
        }

        return chapterDatalist;
    }

}
