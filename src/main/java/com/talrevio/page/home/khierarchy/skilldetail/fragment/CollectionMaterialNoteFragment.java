/*
 * Lists the hosting SkillDetailActivity's collected material notes through NoteMaterialAdapter
 * with an empty-state layout, and handles EventBus events for the rows on the main thread. A share
 * click shows a loading dialog and asks NoteService for share data; the NoteShareEvent that
 * follows dismisses it and opens NoteShareActivity for that row, while comment clicks open
 * NoteCommentActivity. OperatorEvent results and activity results both write back into
 * materialList items and then notify the adapter. Both screens are started with request code 1, so
 * onActivityResult handles results from either.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.InfoDialog;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.NoteMaterialAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.DataChangeListener;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.activity.NoteShareActivity;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.home.note.event.comment.CommentClickEvent;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.talrevio.sdk.log.Logger;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class CollectionMaterialNoteFragment extends NFragment implements DataChangeListener{

    @InjectView(R.id.recycleview_skill_collection_materialnote)
    private RecyclerView materialRecycler;
    @InjectView(R.id.textview_collection_material_empty)
    private TextView emptyText;
    @InjectView(R.id.linearlayout_collection_material_empty)
    private LinearLayout emptyLayout;
    private NoteMaterialAdapter materialAdapter;
    private SkillDetailActivity skillActivity;
    /**
     * Built on the first coupon click and reused for later ones.
     */
    private InfoDialog infoDialog;

    /**
     * The list given to the adapter; refreshes, operator events and activity results all change it
     * in place.
     */
    List<MaterialData> materialList = new ArrayList<>();
    /**
     * Set when the share screen is launched and consumed by the next onHiddenChanged that shows
     * this fragment.
     */
    private boolean pendingShareRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skillActivity = (SkillDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_collection_materialnote, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();

        decorateEmptyText();
    }

    // Replaces the first space of the empty hint with the like icon
    private void decorateEmptyText(){
        String jd = emptyText.getText().toString();
        SpannableString spannableString = new SpannableString(emptyText.getText().toString());
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= 23) {
            drawable = getResources().getDrawable(R.drawable.ic_like,getActivity().getTheme());
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_like);
        }
        drawable.setBounds(0, 0,ScreenUtils.convertDp2Px(16f), ScreenUtils.convertDp2Px(15f));
        ImageSpan imagespan=new ImageSpan(drawable);
        // The hint must contain a space; the icon replaces only the first one.
        spannableString.setSpan(imagespan, jd.indexOf(" "), jd.indexOf(" ")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(spannableString);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged only runs when the fragment's hidden state flips, so the deferred share
        // refresh waits until the fragment is shown again; the flag is cleared first so one share
        // causes one refresh.
        if (!hidden && pendingShareRefresh) {
            pendingShareRefresh = false;
            materialAdapter.updateShareData();
            materialAdapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView(){
        // At setup only a non-empty activity list is copied; onDataChange below also accepts an
        // empty one.
        if(skillActivity.collectionData != null &&
                skillActivity.collectionData.myCollectMaterialList != null &&
                !skillActivity.collectionData.myCollectMaterialList.isEmpty()){
            materialList.clear();
            materialList.addAll(skillActivity.collectionData.myCollectMaterialList);
        }
        materialAdapter = new NoteMaterialAdapter(getChannelID(),getActivity(), materialList);
        materialRecycler.setAdapter(materialAdapter);
        materialRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        updateEmptyView();
    }

    @Override
    public void onDataChange(){
        // Returns until emptyLayout is injected, since the update below needs it.
        if(emptyLayout == null){
            return;
        }

        // Missing data leaves the current rows in place; any new list, even an empty one, replaces them.
        if(skillActivity != null &&
                skillActivity.collectionData != null &&
                skillActivity.collectionData.myCollectMaterialList != null){
            materialList.clear();
            materialList.addAll(skillActivity.collectionData.myCollectMaterialList);
            materialAdapter.notifyDataSetChanged();
        }

        updateEmptyView();
    }

    private void updateEmptyView(){
        if(materialList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event){
        // Dismissed before the checks, so the dialog shown by onNoteShareClickEvent closes on both
        // the failure and the success path.
        dismissLoadingDialog();
        // The index is checked against the current list size; for a list of 3 items, index 3 or -1
        // ends here with a failure toast.
        if (event == null || event.data == null || event.index < 0 || event.index >= materialList.size()) {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
            return;
        }
        // Flagged before the launch so the adapter's share data is refreshed once this fragment is
        // shown again.
        pendingShareRefresh = true;
        Intent intent = new Intent(getActivity(), NoteShareActivity.class);

        Bundle bundle = new Bundle();
        // The row at event.index goes under KEY_NOTE_MATERIAL and the fetched share data under
        // KEY_NOTE_SHARE.
        bundle.putParcelable("KEY_NOTE_MATERIAL",materialList.get(event.index));
        bundle.putParcelable("KEY_NOTE_SHARE",event.data);
        intent.putExtras(bundle);
        // requestCode is the field declared below, 1 from construction, which onActivityResult
        // compares against.
        startActivityForResult(intent,requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareClickEvent(NoteShareClickEvent event){
        // The loading dialog stays up until onNoteShareEvent dismisses it.
        showLoadingDialog();
        NoteService.queryShareData(getChannelID(),event.position,event.materialid,event.bookid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event){
        Bundle bundle = new Bundle();
        // Only the material id is passed; the comment screen gets no other row data.
        bundle.putLong("KEY_NOTE_MATERIAL_ID",event.materialData.materialid);
        Intent intent = new Intent(getActivity(), NoteCommentActivity.class);
        intent.putExtras(bundle);
        // The literal 1 equals the requestCode field, so the comment screen's result goes through
        // the same update path as the share screen's.
        startActivityForResult(intent,1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event){
        // Logs "null" instead of calling toString on a null event.
        logDebug("onOperatorEvent():"+ (event == null ? "null" : event.toString()));
        if(event != null){
            // A failed operation only shows a toast built from the event's op text; no row
            // changes.
            if(!event.success){
                ToastUtils.toast(event.getTipsOp()+"失败，请稍后重试");
                return;
            }
            // Out-of-range indexes are ignored without a message.
            if(event.index >= 0 && event.index < materialList.size()){
                Logger.info("CollectionMaterialNoteFragment","event:"+event.toString());
                // Applies event.op to the matched row through reverseOp before redrawing.
                materialList.get(event.index).reverseOp(event.op);
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Request code for the share screen; the comment screen uses the same value as a literal.
     */
    private int requestCode = 1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        logDebug("onActivityResult():");
        super.onActivityResult(requestCode,resultCode,data);
        // The parameter shadows the field, hence this.requestCode; results without extras are
        // ignored.
        if(requestCode == this.requestCode && data != null && data.getExtras() != null){
            Bundle bundle = data.getExtras();
            if(bundle.containsKey("KEY_NOTE_MATERIAL")){
                MaterialData material = bundle.getParcelable("KEY_NOTE_MATERIAL");
                if(material != null) {
                    // Copy the updated counters back into the matching list item
                    for (MaterialData material2 : materialList) {
                        // Rows match by materialid, and only the first match is updated because of
                        // the break.
                        if (material2.materialid == material.materialid) {
                            logDebug("hit:" + material.toString());
                            material2.isZan = material.isZan;
                            material2.isCollect = material.isCollect;
                            material2.zanCount = material.zanCount;
                            material2.collectCount = material.collectCount;
                            material2.commentCount = material.commentCount;
                            material2.shareCount = material.shareCount;
                            material2.isShare = material.isShare;
                            material2.isComment = material.isComment;
                            break;
                        }
                    }
                    // Notified even when no row matched.
                    materialAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponViewClickEvent(CouponViewClickEvent event) {
        if (infoDialog == null) {
            infoDialog = new InfoDialog(getActivity());
        }
        // The listener is set again on every click; it opens the route and then closes the dialog.
        infoDialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.navigate(view.getContext(), "latte://home/mynote.html");
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
    }

    private void logDebug(String msg){
        Logger.info("CollectionMaterialNoteFragment",msg);
    }
}
