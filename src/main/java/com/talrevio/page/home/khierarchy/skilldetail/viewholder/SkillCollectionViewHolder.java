/*
 * Binds a collected knowledge entry's title and cover into a row, and can show a hint view. On tap
 * it records a click tracking event, then starts KnowledgeDetailActivity with the entry's lkid.
 */
package com.talrevio.page.home.khierarchy.skilldetail.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CKnowledgeData;
import com.talrevio.page.home.knowledge.activity.KnowledgeDetailActivity;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.HashMap;
import java.util.Map;

public class SkillCollectionViewHolder extends RecyclerView.ViewHolder {
	View rootView;
	ImageView coverView;
	TextView titleView;
	View hintView;
	/**
	 * The page id is set once per holder and sent with every click event from it.
	 */
	String pageId;
	public SkillCollectionViewHolder(View itemView,String pageId) {
		super(itemView);
		rootView=itemView;
		coverView=(ImageView) itemView.findViewById(R.id.imageview_skill_collection_book);
		hintView=itemView.findViewById(R.id.view_hint);
		titleView=(TextView) itemView.findViewById(R.id.textview_skill_collection_book);
		this.pageId = pageId;
	}
	
	/**
	 * ifShowHint toggles hintView. data and index are final because the click listener reads them
	 * at tap time, not at bind time.
	 */
	public void update(final CKnowledgeData data,boolean ifShowHint, final int index){
		if(ifShowHint){
			hintView.setVisibility(View.VISIBLE);
		}else{
			hintView.setVisibility(View.GONE);
		}
		
		titleView.setText(data.title);
		BitmapUtils.setBitmap2ImageView(data.hotImgPath, coverView, R.drawable.book_default);
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The tracking event is queued through TrackManager before the activity starts.
                // Its name is fixed, index is stored as an int, and pageId and lkid go into
                // params.
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> map = new HashMap<>();
                map.put("eventName", "lm_collect_xzs");
                map.put("action", "click");
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("id", pageId);
                paramMap.put("knowledgeid", data.lkid);
                paramMap.put("index_id", index);
                map.put("params", paramMap);
                trackData.setData(map);
                TrackManager.getInstance().addTrackData(trackData);
				
				Intent intent=new Intent();
				intent.setClass(v.getContext(), KnowledgeDetailActivity.class);
				// The id is passed under the extra key KEY_KNOWLEDGE_ID, which the receiving
				// activity must read with the same key.
				intent.putExtra("KEY_KNOWLEDGE_ID", data.lkid);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
				// not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
				
			}
		});
		
	}

}
