/*
 * Lists the hosting SkillDetailActivity's collected knowledge items, myCollectLKList, through
 * KnowledgeAdapter, with a LoadingView and an empty-state layout. setupRecyclerView, run from
 * onViewCreated, starts the loading view, copies any data already present and binds the adapter to
 * the fragment's own knowledgeList. onDataChange later refills that same list and notifies the
 * adapter. The loading view is hidden only on a path that actually copies data in.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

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

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.KnowledgeAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CKnowledgeData;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.DataChangeListener;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionKnowledgeFragment extends NFragment implements DataChangeListener{


    @InjectView(R.id.loadingview_c_knowledge)
    private LoadingView loadingView;
    @InjectView(R.id.recycleview_skill_collection_knowledge)
    private RecyclerView knowledgeRecycler;
    @InjectView(R.id.textview_collection_knowledge_empty)
    private TextView emptyText;
    @InjectView(R.id.linearlayout_collection_knowledge_empty)
    private LinearLayout emptyLayout;
    private KnowledgeAdapter knowledgeAdapter;
    /**
     * Cast from getActivity() in onCreate; any other host activity throws ClassCastException
     * there.
     */
    private SkillDetailActivity skillActivity;
    /**
     * Shared with the adapter from setup onward; refreshes clear and refill it rather than
     * assigning a new list.
     */
    private List<CKnowledgeData> knowledgeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skillActivity = (SkillDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout parameters from the XML are dropped.
        return inflater.inflate(R.layout.fragment_collection_knowledge, null);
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
        // The span covers exactly the first space, from indexOf(" ") to one past it; the hint must
        // contain a space, since a start of -1 makes setSpan throw.
        spannableString.setSpan(imagespan, jd.indexOf(" "), jd.indexOf(" ")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(spannableString);
    }

    private void setupRecyclerView(){
        // Shown before any check, so if the activity has no items yet it stays visible until
        // onDataChange brings some.
        loadingView.showLoading();
        if(skillActivity.collectionData != null &&
                skillActivity.collectionData.myCollectLKList != null &&
                !skillActivity.collectionData.myCollectLKList.isEmpty()){
            // Clears before appending, like the book and material fragments.
            knowledgeList.clear();
            knowledgeList.addAll(skillActivity.collectionData.myCollectLKList);
            loadingView.hide();
        }
        // Uses the parent's bookTxtwoId only when the parent is a SkillCollectionFragment; any
        // other parent gets an empty id.
        String chuanId = this.getParentFragment() instanceof SkillCollectionFragment ? ((SkillCollectionFragment)this
                .getParentFragment()).bookTxtwoId : "";
        knowledgeAdapter = new KnowledgeAdapter(getActivity(),knowledgeList,chuanId);
        knowledgeRecycler.setAdapter(knowledgeAdapter);
        knowledgeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Decided after the copy, so a first load with items hides the empty layout right away.
        if(knowledgeList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChange(){
        // Nothing is updated before the views are injected, since emptyLayout and loadingView are
        // needed below.
        if(emptyLayout == null){
            return;
        }
        // Refills when the new list has items or the current one does, so an emptied collection
        // also clears old rows. For example, with 3 rows shown and an empty new list, the rows are
        // cleared and the empty layout appears; with 0 rows and an empty new list, the block is
        // skipped.
        if(skillActivity != null &&
                skillActivity.collectionData != null &&
                skillActivity.collectionData.myCollectLKList != null &&
                (!skillActivity.collectionData.myCollectLKList.isEmpty() || !knowledgeList.isEmpty())){
            loadingView.hide();
            // Clears first, so each refresh with data replaces the list instead of duplicating rows.
            knowledgeList.clear();
            knowledgeList.addAll(skillActivity.collectionData.myCollectLKList);
            knowledgeAdapter.notifyDataSetChanged();
        }

        // Checked on every call, even when the block above was skipped.
        if(knowledgeList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
