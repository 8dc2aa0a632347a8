/*
 * Shows the interest picker. On creation it asks InterestStore for the tag list, and
 * QueryInterestCallback hands the parsed result back to onQueryInterestList. That method fills two
 * aligned lists which InterestAdapter reads directly, in a grid four cells wide where each field
 * header takes its own row. Tapping the confirm view checks that some field has a selection,
 * stores the selection as JSON in preferences and opens InterestInitActivity. A FinishEvent
 * received on the main thread closes the screen.
 */
package com.talrevio.page.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.guide.adapter.InterestAdapter;
import com.talrevio.page.guide.callback.QueryInterestCallback;
import com.talrevio.page.guide.data.FieldData;
import com.talrevio.page.guide.data.FieldDetail;
import com.talrevio.page.guide.data.TypeDetail;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageTrack(pageName = "SelectInterestActivity")
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class SelectInterestActivity extends NActivity implements View.OnClickListener {

    @InjectView(R.id.recycleview_interest)
    private RecyclerView recyclerView;
    @InjectView(R.id.textview_init)
    private View initButton;
    @InjectView(R.id.loadingview_select_interest)
    private LoadingView loadingView;

    private GridLayoutManager layoutManager;
    private InterestAdapter adapter;
    /**
     * Holds the valid fields, while typeDetails keeps each field's type list at the same index.
     * The adapter and spanSizeFor both depend on the two lists keeping the same length and order.
     */
    private List<FieldDetail> fieldDetails = new ArrayList<>();
    private List<List<TypeDetail>> typeDetails = new ArrayList<>();

    private InterestStore interestStore = new InterestStore();
    private QueryInterestCallback queryCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectinterest);
        super.onCreate(savedInstanceState);

        needTrackPageTime = true;
        // The callback keeps a reference to this activity and reports back through
        // onQueryInterestList.
        queryCallback = new QueryInterestCallback(this);

        initButton.setOnClickListener(this);
        initViews();

        LatteReadApplication.attachBroadcastListener(this);
    }

    private void initViews() {
        adapter = new InterestAdapter(this, fieldDetails, typeDetails);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeFor(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The loading view stays up until onQueryInterestList either hides it or switches it to
        // the error state.
        loadingView.showLoading();
        interestStore.queryInterestList(queryCallback);
    }

    // Field headers take the whole row of 4 cells, type entries one cell each.
    private int spanSizeFor(int position) {
        // Walks the same flattened order as the adapter. For type list sizes [3,5], position 0
        // gives 4, positions 1 to 3 give 1, position 4 gives 4 and positions 5 to 9 give 1. A
        // position past the end gives 0, and a null type list makes every later position a single
        // cell.
        int index = 0;
        for (int i = 0; i < fieldDetails.size(); i++) {
            if (position == index) {
                return 4;
            }
            index++;
            List<TypeDetail> types = typeDetails.get(i);
            if (types == null) {
                return 1;
            }
            if (position < index + types.size()) {
                return 1;
            }
            index += types.size();
        }
        return 0;
    }

    public void onQueryInterestList(FieldData fieldData) {
        // A missing result, a missing list or an empty list all show the error state and leave the
        // current grid untouched.
        if (fieldData == null || fieldData.txList == null || fieldData.txList.isEmpty()) {
            loadingView.showError();
        } else {
            List<FieldDetail> txList = fieldData.txList;
            loadingView.hide();
            fieldDetails.clear();
            typeDetails.clear();

            // Fields that fail isValid are dropped before their type lists are copied, which keeps
            // both lists aligned.
            for (int i = 0; i < txList.size(); i++) {
                if (txList.get(i).isValid()) {
                    fieldDetails.add(txList.get(i));
                }
            }
            for (int i = 0; i < fieldDetails.size(); i++) {
                typeDetails.add(fieldDetails.get(i).txTwo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void saveSelectedInterests() {
        // Fields with nothing selected return null and are skipped.
        List<FieldDetail> selectedFields = new ArrayList<>();
        for (int i = 0; i < fieldDetails.size(); i++) {
            FieldDetail selectType = fieldDetails.get(i).getSelectedFieldDetail();
            if (selectType != null) {
                selectedFields.add(selectType);
            }
        }
        // Produces {"txList":[{"txoneId":…,"txTwo":…}]} with one entry per selected field. The
        // result is only saved locally; nothing is sent here.
        Map<String, Object> data = new HashMap<String, Object>();
        List<Map<String, Object>> txList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < selectedFields.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txoneId", selectedFields.get(i).txoneId);
            map.put("txTwo", selectedFields.get(i).getTypeDetailList());
            txList.add(map);
        }
        data.put("txList", txList);
        Logger.info("SelectInterestActivity", "json:" + JSON.toJSONString(data));
        InterestStore.saveInterestFieldData(JSON.toJSONString(data));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_init:
                // Nothing is saved and no screen opens unless at least one field has a selection.
                if (validateSelection()) {
                    saveSelectedInterests();
                    startActivity(new Intent(this, InterestInitActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private boolean validateSelection() {
        // Stops at the first field that reports a selection. With no fields at all the result is
        // false, and a toast is shown.
        boolean isValid = false;
        for (int i = 0; i < fieldDetails.size(); i++) {
            if (fieldDetails.get(i).getSelectedFieldDetail() != null) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            ToastUtils.toast("请至少选择一个知识领域");
        }
        return isValid;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent finishEvent) {
        // Skips finish when the activity is already finishing, so a repeated event has no effect.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LatteReadApplication.detachBroadcastListener(this);

        super.onDestroy();
    }
}
