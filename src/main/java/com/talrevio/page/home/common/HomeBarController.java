/*
 * Drives the bottom navigation bar: marks one item selected, sends every item's clicks to one
 * listener, and shows badges from interaction counts fetched from the server. The counts are
 * static, so each page's bar starts from the last values any instance received. A response updates
 * them, tells an optional listener, zeroes the current page's own section and repaints the badges.
 */
package com.talrevio.page.home.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.common.interaction.request.NewInteractionRequest;
import com.talrevio.page.home.knowledge.activity.KnowledgeActivity;
import com.talrevio.page.home.note.NoteActivity;
import com.talrevio.page.home.view.HomeBarItemView;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

/**
 * 底部导航栏工具类
 */
public class HomeBarController extends BaseListener {

    /**
     * -1 means no count has been received yet; a response without the matching key keeps the
     * previous value.
     */
    public static int knowledgeCount = -1;
    public static int materialCount = -1;
    public static int sameBookCount = -1;
    private ViewGroup itemBarParent = null;
    public Activity activity;
    private InteractionResultListener interactionListener;

    /**
     * @param barId              导航栏的id
     * @param selectedItemBarId  默认选中的item的id
     * @param navBarClickListener 点击监听事件
     */
    public HomeBarController(Activity activity, int barId, int selectedItemBarId, View.OnClickListener navBarClickListener) {
        // With a null activity nothing is bound and itemBarParent stays null, so the view methods
        // below return early.
        if (activity!=null){
            this.activity = activity;
            this.itemBarParent = (ViewGroup) activity.findViewById(barId);
            setSelectedItemBar(selectedItemBarId);
            bindItemClicks(navBarClickListener);
            // Cached counts are shown at once, before the new request answers.
            updateNotifyView();
            NewInteractionRequest request = new NewInteractionRequest();
            new HttpService(this).request(request.prepareRequest());

        }

    }

    public void setInteractionResultListener(InteractionResultListener listener) {
        interactionListener = listener;
    }

    public void updateNotifyView() {
        if (itemBarParent == null) {
            return;
        }
        HomeBarItemView knowledgeView = (HomeBarItemView) itemBarParent.findViewById(R.id.homebaritemview_knowledge);
        knowledgeView.setNotify(knowledgeCount, false);
        HomeBarItemView noteView = (HomeBarItemView) itemBarParent.findViewById(R.id.homebaritemview_material);
        // Examples: material 2 with same-book 5 shows 2, and material 0 with same-book 3 shows the
        // third state with no number. When neither count is positive and they are not both zero
        // (for example both -1), the badge is left unchanged.
        if (materialCount == 0 && sameBookCount == 0) {
            noteView.setNotify(0, false);
        } else if (materialCount > 0 && sameBookCount > 0) {
            noteView.setNotify(materialCount, false);
        } else if (materialCount > 0) {
            noteView.setNotify(materialCount, false);

        } else if (sameBookCount > 0) {

            noteView.setNotify(0, true);
        }
    }

    public void setSelectedItemBar(int itemBarId) {
        // An id of 0 is ignored. Every child is cast to HomeBarItemView, so the bar must hold only
        // those views.
        if (itemBarParent == null || itemBarId == 0) {
            return;
        }
        HomeBarItemView selectedBtn = (HomeBarItemView) itemBarParent.findViewById(itemBarId);
        if (selectedBtn == null) return;
        int childCount = itemBarParent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            HomeBarItemView barItemView = (HomeBarItemView) itemBarParent.getChildAt(i);
            barItemView.setIsSelected(false);
        }
        selectedBtn.setIsSelected(true);
    }

    private void bindItemClicks(View.OnClickListener navBarClickListener) {
        if (itemBarParent == null || navBarClickListener == null) {
            return;
        }
        int childCount = itemBarParent.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            itemBarParent.getChildAt(i).setOnClickListener(navBarClickListener);
        }
    }

    @Override
    public void onSuccess(NRequest nRequest, NResponse nResponse) {
        super.onSuccess(nRequest, nResponse);
        // Returns when the inherited succeeded flag is false, leaving the counts as they were.
        if (!succeeded) return;
        try {
            JSONObject jsonObject = JSON.parseObject(nResponse.getResultData());

            // Only keys present in the result overwrite their counts.
            if (jsonObject.containsKey("lkInteractionCount")) {
                knowledgeCount = jsonObject.getInteger("lkInteractionCount");
            }
            if (jsonObject.containsKey("materialInteractionCount")) {
                materialCount = jsonObject.getInteger("materialInteractionCount");
            }
            if (jsonObject.containsKey("haveNewMaterialSameBook")) {
                sameBookCount = jsonObject.getInteger("haveNewMaterialSameBook");
            }
            if (interactionListener != null) {
                // true matches the note badge's third state in updateNotifyView: new same-book
                // material but no positive material count.
                if (sameBookCount>0&&materialCount<=0) {
                    interactionListener.onInteractionResult(true);
                } else {
                    interactionListener.onInteractionResult(false);
                }
            }

            // The listener has already seen the server counts. The badge for the page the bar sits
            // on is zeroed before repainting, and because the counts are static, other pages also
            // see it as zero until the next response.
            if (activity instanceof NoteActivity){
                materialCount = 0;
                sameBookCount = 0;
            } else if(activity instanceof KnowledgeActivity){
                knowledgeCount = 0;
            }
            updateNotifyView();

        } catch (Exception e) {

        }
    }


    @Override
    public void onFailed(NRequest nRequest, String s) {
        super.onFailed(nRequest, s);
    }

    /**
     * Fetches counts again; the answer goes through onSuccess like the first request.
     */
    public void refresh() {
        NewInteractionRequest request = new NewInteractionRequest();
        new HttpService(this).request(request.prepareRequest());
    }

    public interface InteractionResultListener {
        void onInteractionResult(boolean flag);
    }
}
