/*
 * Holds a horizontal pager of featured notes, one NoteView page per TopMaterialData. The
 * constructor hands the list noteViews to a ViewPagerAdapter and attaches it. update(List) later
 * clears and refills that same list and then notifies the adapter.
 */
package com.talrevio.page.home.note.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.note.adapter.ViewPagerAdapter;
import com.talrevio.page.home.note.data.TopMaterialData;
import com.talrevio.page.home.note.view.NoteView;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class TopNotePagerHolder extends BaseInfoViewHolder {

	private ViewPager viewPager;
	/**
	 * Given to the adapter at construction, then refilled in place by update(List) and never
	 * replaced.
	 */
	private List<View> noteViews = new ArrayList<View>();
	private ViewPagerAdapter pagerAdapter;
	private Context context;

	public TopNotePagerHolder(View convertView, int position) {
		super(convertView, position);
		context = convertView.getContext();
		viewPager = (ViewPager) convertView.findViewById(R.id.viewpager_note_excellent);
		viewPager.setPageMargin(ScreenUtils.convertDp2Px(10f));
		pagerAdapter = new ViewPagerAdapter(noteViews, position);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding
		// them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Left empty; this holder's pages come only from update(List).
	 */
	@Override
	public void update(IInfoData data, int position) {
		
	}

	public void update(List<TopMaterialData> list) {
		// A null or empty list returns at once, so the pages already shown stay as they are.
		if (list != null && !list.isEmpty()) {
			noteViews.clear();
			for (int i = 0; i < list.size(); i++) {
				NoteView view = new NoteView(context);
				view.setmUserImg(list.get(i).headImg);
				view.setmUserNameTV(list.get(i).nickname);
				view.setmNoteContent(list.get(i).note);
				view.setBackground(list.get(i).backGroundImg);
				noteViews.add(view);
			}
			pagerAdapter.notifyDataSetChanged();
		}
	}
}
