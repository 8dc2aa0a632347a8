/*
 * Fills a book row from SkillBookDataDetail: cover, title, summary, type label, free mark,
 * classification and up to three hint texts. It then sets a click listener that opens the book by
 * id, with tracking data when an event name was given. Views are looked up once in the
 * constructor. Each optional view's visibility is set on every update, so a recycled row does not
 * keep the previous item's state.
 */
package com.talrevio.page.home.khierarchy.skilldetail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.HashMap;
import java.util.Map;

public class SkillBookViewHolder extends RecyclerView.ViewHolder {
	private ImageView coverView;
	private TextView themeView;
	private TextView contentView;
	private TextView typeView;
	private TextView freeView;
	private TextView classificationView;
	private View typeLineView;
	private View containerView;
	private TextView doubanView;
	private TextView readTimeView;
	private TextView gradeView;
	
	/**
	 * pageId and eventName are fixed per holder and reused for every item it binds.
	 */
	private String pageId;
	private String eventName;

	public SkillBookViewHolder(View itemView, int channelId, String eventName , String pageId) {
		super(itemView);
		coverView = (ImageView) itemView.findViewById(R.id.imageview_skill_book);
		themeView = (TextView) itemView.findViewById(R.id.textview_skill_book_theme);
		contentView = (TextView) itemView.findViewById(R.id.textview_skill_book_content);
		typeView = (TextView) itemView.findViewById(R.id.textview_skill_booktype);
		freeView = (TextView) itemView.findViewById(R.id.textview_skill_book_free);
		containerView = itemView.findViewById(R.id.relativelayout_skill_book);
		typeLineView = itemView.findViewById(R.id.view_skill_booktype);
		classificationView = (TextView) itemView.findViewById(R.id.textview_skill_book_classification);
		this.eventName = eventName;
		this.pageId = pageId;
		doubanView = (TextView) itemView.findViewById(R.id.textview_skill_book_hint1);
		readTimeView = (TextView) itemView.findViewById(R.id.textview_skill_book_hint2);
		gradeView = (TextView) itemView.findViewById(R.id.textview_skill_book_hint3);
	}

	/**
	 * showLine toggles typeLineView; index is the row position passed into the tracking data.
	 */
	public void update(SkillBookDataDetail data,boolean showLine, final int index) {
		//如果最外层有类型展示时，判断线是否显示

		if (showLine) {
			typeLineView.setVisibility(View.VISIBLE);
		} else {
			typeLineView.setVisibility(View.GONE);
		}
		
		if(TextUtils.isEmpty(data.txtwo)){
			classificationView.setVisibility(View.GONE);
		} else {
			classificationView.setText(data.txtwo);
			classificationView.setVisibility(View.VISIBLE);
		}
		
		// This check runs after the txtwo check, so showTxtwo alone decides the final visibility;
		// txtwo only supplies the text.
		if(data.showTxtwo){
			classificationView.setVisibility(View.VISIBLE);
		} else {
			classificationView.setVisibility(View.GONE);
		}
		
		// Only the exact string "1" shows the free mark; null or any other value hides it.
		if("1".equals(data.free)){
			freeView.setVisibility(View.VISIBLE);
		}else{
			freeView.setVisibility(View.GONE);
		}

		BitmapUtils.setBitmap2ImageView(data.hotImgPath, coverView, R.drawable.book_default);
		contentView.setText(data.hotsummary);
		themeView.setText(data.bookname);
		typeView.setText(data.bookType);

		// 显示类型时封面上边距为10dp，否则为17dp；下边距都为17dp
		if (data.showType) {
			
			typeView.setVisibility(View.VISIBLE);
			// Margins are given in dp and converted to pixels. With the type label shown they are
			// left 32, top 10, right 0, bottom 17.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
			params.setMargins(ScreenUtils.convertDp2Px(32), ScreenUtils.convertDp2Px(10), 0, ScreenUtils.convertDp2Px(17));
			// The params object is changed in place, and setLayoutParams hands it back so the view
			// lays out again with the new margins.
			coverView.setLayoutParams(params);
		} else {
			typeView.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
			// Without the type label, the top margin grows from 10 to 17 dp; the other margins are
			// unchanged.
			params.setMargins(ScreenUtils.convertDp2Px(32), ScreenUtils.convertDp2Px(17), 0, ScreenUtils.convertDp2Px(17));
			coverView.setLayoutParams(params);
		}

		// 判断是否有埋点事件，若有生成埋点数据，若无，则不生成埋点数据
		containerView.setOnClickListener(new BookDetailClickListener(data.bookid, buildTrackData(eventName, data, index + "")));

		// All three hints are hidden first, so a reused row shows only the hints this item has.
		doubanView.setVisibility(View.GONE);
		readTimeView.setVisibility(View.GONE);
		gradeView.setVisibility(View.GONE);

		// 设置三个提示语
		if (!TextUtils.isEmpty(data.readtime)) {
			// readtime is a minute count, e.g. "15" becomes "15分钟可读完".
			readTimeView.setText(data.readtime + "分钟可读完");
			readTimeView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(data.grade)) {
			gradeView.setText(data.grade);
			gradeView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(data.douban)) {
			// The Douban score is wrapped, e.g. "8.5" becomes "豆瓣8.5分".
			doubanView.setText("豆瓣" + data.douban + "分");
			doubanView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns null when eventName is empty, so the click listener gets no tracking data. Otherwise
	 * it builds a map of eventName and action "click", plus a params map of bookid, pageId, index
	 * and track_type.
	 */
	private TrackData buildTrackData(String eventName, SkillBookDataDetail data,String index) {
		TrackData trackData = null;
		if (!TextUtils.isEmpty(eventName)) {
			trackData = TrackData.generatorTrackData();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("eventName", eventName);
			map.put("action", "click");
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("bookid", data.bookid);
			paramMap.put("id", pageId);
			// index arrives as a string, e.g. position 3 is stored as "3".
			paramMap.put("index_id", index);
			paramMap.put("type", data.track_type);
			
			map.put("params", paramMap);
			trackData.setData(map);
		}
		return trackData;
	}
}
