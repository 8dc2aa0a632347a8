/*
 * Shows one skill count as a number, a short label and a colored circle, all inside an inflated
 * layout. The three labeled levels live in two parallel lists indexed by type, and setTypeData
 * reads both lists together. The other setters each change one child and leave the rest as they
 * were.
 */
package com.talrevio.page.home.khierarchy.skilldetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class SkillCountView extends FrameLayout{


	private TextView countView, descView;
	private View typeView;

	/**
	 * Parallel to typeNames: indexes 0, 1 and 2 pair a circle background with the label at the
	 * same index.
	 */
	List<Integer> typeBackgrounds = new ArrayList<Integer>();
	List<String> typeNames = new ArrayList<String>();

	public SkillCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public SkillCountView(Context context) {
		this(context, null);
	}

	public SkillCountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	private void initViews(){

		typeBackgrounds.add(R.drawable.circle_bg_2);
		typeBackgrounds.add(R.drawable.circle_bg_3);
		typeBackgrounds.add(R.drawable.circle_bg_4);

		typeNames.add("读过");
		typeNames.add("掌握");
		typeNames.add("精通");

		// The lookups below must follow addView, because findViewById searches this view's
		// children.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_skill_count, null));
		countView = (TextView)findViewById(R.id.textview_skill_count);
		descView = (TextView)findViewById(R.id.textview_skill_desc);
		typeView = findViewById(R.id.view_skill_type);
	}

	/**
	 * Type must not be negative. Values of 3 and above fall back to index 1, so type 4 shows the
	 * second label on circle_bg_3.
	 */
	public void setTypeData(int type, int count){
		if (type >= 3){
			type = 1;
		}	
		countView.setText(count + "");	
		descView.setText(typeNames.get(type));
		typeView.setBackgroundResource(typeBackgrounds.get(type));	
	}

	public void setSkillCount(int count){
		countView.setText(count+"");
	}

	public void setSkillCount(String count){
		countView.setText(count);
	}

	public void setSkillDesc(String desc){
		descView.setText(desc);
	}

	public void setSkillType(int typeBgRes){

		typeView.setBackgroundResource(typeBgRes);
	}
}
