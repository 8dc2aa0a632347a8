/*
 * Shows the books from the hosting SkillDetailActivity's collectionData.myCollectBookList in a
 * vertical list, with an empty-state layout when there are none. The fragment owns bookList and
 * hands it to SkillBookAdapter once, in setupRecyclerView, which runs from onViewCreated. Later
 * refreshes from onDataChange clear and refill that same list object and notify the adapter
 * instead of building a new one. The empty hint also gets an icon drawn in place of its first
 * space.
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
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.SkillBookAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import com.talrevio.sdk.log.Logger;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.DataChangeListener;

public class CollectionBookFragment extends NFragment implements DataChangeListener{

    @InjectView(R.id.recycleview_book)
    private RecyclerView bookRecyclerView;
    @InjectView(R.id.linearlayout_collection_book_empty)
    private LinearLayout emptyLayout;
    @InjectView(R.id.textview_collection_book_empty)
    private TextView emptyText;
    /**
     * Set by the cast in onCreate, so the fragment only works inside a SkillDetailActivity;
     * another host throws ClassCastException there.
     */
    private SkillDetailActivity skillActivity;
    private SkillBookAdapter bookAdapter;
    /**
     * The single list instance given to the adapter; it is only ever cleared and refilled, never
     * replaced.
     */
    private List<SkillBookDataDetail> bookList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skillActivity = (SkillDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null parent means the layout's root layout parameters are not applied when inflating.
        return inflater.inflate(R.layout.fragment_collection_book, null);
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
        // Needs a space in the hint text: indexOf gives -1 otherwise and setSpan rejects a
        // negative start. For a hint "tap 1 here" the span covers index 3 to 4, so that one space
        // is drawn as the icon.
        spannableString.setSpan(imagespan, jd.indexOf(" "), jd.indexOf(" ")+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyText.setText(spannableString);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logDebug("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();

        decorateEmptyText();
    }

    private void setupRecyclerView(){
        // Only a non-empty activity list is copied; with none, bookList keeps whatever it held,
        // which is empty on first creation.
        if(skillActivity.collectionData != null &&
                skillActivity.collectionData.myCollectBookList != null &&
                !skillActivity.collectionData.myCollectBookList.isEmpty()){
            bookList.clear();
            bookList.addAll(skillActivity.collectionData.myCollectBookList);
        }
        // Takes bookTxtwoId from the parent when it is a SkillCollectionFragment, otherwise passes
        // an empty id.
        String chuanId = this.getParentFragment() instanceof SkillCollectionFragment ? ((SkillCollectionFragment)this
                .getParentFragment()).bookTxtwoId : "";
        bookAdapter = new SkillBookAdapter(bookList,skillActivity,getChannelID(),"lm_collect_book",chuanId);
        bookAdapter .firstItemHighlighted = false;
        bookRecyclerView.setAdapter(bookAdapter);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Run after the adapter is set so the empty layout matches the rows just bound.
        updateEmptyView();
    }

    @Override
    public void onDataChange(){
        // Refreshes can arrive before the views are injected; until emptyLayout exists this
        // returns without touching the list or the adapter.
        if(emptyLayout == null){
            return;
        }

        // A new empty list clears old rows, so the list changes when the activity has books or
        // when rows are still shown.
        if(skillActivity != null &&
                skillActivity.collectionData != null &&
                skillActivity.collectionData.myCollectBookList != null &&
                (!skillActivity.collectionData.myCollectBookList.isEmpty() || !bookList.isEmpty())){
            bookList.clear();
            bookList.addAll(skillActivity.collectionData.myCollectBookList);
            bookAdapter.notifyDataSetChanged();
        }

        // Every row, refreshed or kept, has showTxtwo reset to false on each refresh.
        for(SkillBookDataDetail data: bookList){
            data.showTxtwo = false;
        }

        updateEmptyView();
    }

    private void updateEmptyView(){
        if(bookList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void logDebug(String msg){
        Logger.info("CollectionBookFragment",msg);
    }

}
