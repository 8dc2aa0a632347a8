/*
 * Binds one NoteDetail to a note card: a type header, the quoted main point or formatted mark, the
 * underlined note text and a write or share action. setNoteData sets visibility, icons and texts
 * from the detail. It then installs click listeners that post NoteOperationViewClickEvent objects
 * through LatteReadApplication.postEvent on the view's channelId. showType is read at bind time
 * and channelId at click time, so set showType before setNoteData for it to take effect. Each bind
 * replaces the earlier listeners, so clicks report the detail and position of the latest call.
 */
package com.talrevio.page.home.khierarchy.skilldetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.khierarchy.skilldetail.event.NoteOperationViewClickEvent;
import com.talrevio.page.home.note.NoteService;
import com.latteread3.android.R;

public class SkillNoteView extends FrameLayout {
	
	/**
	 * Read by setNoteData; false hides the type header whatever the detail says.
	 */
	private boolean showType = true;	
	private TextView typeText, quoteText;
	private UnderLineTextView contentText;
	
	private View publishHintView;
	private View quotesView1, quotesView2, moreView, mainPointLayout;
	
	private View publishIconView;//笔记或者分享图标
	
	private TextView writeText;//笔记或者发表
	
	/**
	 * Channel passed to every event this card posts; defaults to 0.
	 */
	private int channelId = 0;//方便通信使用
	
	public SkillNoteView(Context context) {
		this(context, null);
	}
	
	public SkillNoteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkillNoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	

	public void setShowType(boolean showType){
		
		this.showType = showType;
	}
	
	public void setChannelId(int channelId){
		
		this.channelId = channelId;
	}
	
	private void initViews(){
		
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_skill_note, null));
		typeText = (TextView)findViewById(R.id.textview_skill_note_type);
		quoteText = (TextView)findViewById(R.id.textview_skill_note_quote);
		contentText = (UnderLineTextView)findViewById(R.id.underline_skill_note_content);
		quotesView1 = findViewById(R.id.view_skill_note_quotes1);
		quotesView2 = findViewById(R.id.view_skill_note_quotes2);
		mainPointLayout = findViewById(R.id.relativelayout_skill_note_mainpoint);
		moreView = findViewById(R.id.view_skill_note_more);
		
		publishHintView = findViewById(R.id.view_skill_note_publish_hint);
		
		writeText = (TextView)findViewById(R.id.textview_skill_note_write);		
		publishIconView = findViewById(R.id.view_skill_note_publish_icon);
	}
	
	/**
	 * position is copied only into the write and publish events; the more and main-point events
	 * leave it at its default.
	 */
	public void setNoteData(final NoteDetail detail, final int position){
		
		typeText.setText(detail.type + "·" + detail.groupCount);
		
		// The header is VISIBLE only for a first item with typeFlag -1. Other first items keep its
		// space as INVISIBLE, and later items or showType false remove it with GONE.
		if (showType){
			typeText.setVisibility(View.VISIBLE);			
			if (detail.isFirst){		
				if (detail.typeFlag == -1){					
					typeText.setVisibility(TextView.VISIBLE);					
				}else{					
					typeText.setVisibility(TextView.INVISIBLE);					
				}				
			}else{
				typeText.setVisibility(TextView.GONE);
			}
		}else{
			typeText.setVisibility(TextView.GONE);
		}		
		
		if (TextUtils.isEmpty(detail.note)){//空笔记
			writeText.setText("笔记");
			
			// The icon is resized on each bind: 8 by 11 dp for the write icon here, 11 by 11 dp
			// for the share icon below.
			ViewGroup.LayoutParams lay = publishIconView.getLayoutParams();
			lay.width = ScreenUtils.convertDp2Px(8);
			lay.height = ScreenUtils.convertDp2Px(11);
			publishIconView.setLayoutParams(lay);
			publishIconView.setBackgroundResource(R.drawable.ic_svg_note_write);
			
			publishHintView.setVisibility(View.INVISIBLE);
		}else{//不为空
			
			writeText.setText("有料");
			
			ViewGroup.LayoutParams lay = publishIconView.getLayoutParams();
			lay.width = ScreenUtils.convertDp2Px(11);
			lay.height = ScreenUtils.convertDp2Px(11);
			publishIconView.setLayoutParams(lay);
			publishIconView.setBackgroundResource(R.drawable.ic_svg_note_share);
			
			// A detail already marked as published to material always hides the hint.
			if (detail.havePublishToMaterialFlag == false){
				if (NoteService.havePublishNote()){//已经发表过了
					publishHintView.setVisibility(View.INVISIBLE);	
				}else{					
					publishHintView.setVisibility(View.VISIBLE);
				}						
				publishHintView.setVisibility(View.VISIBLE);						
			}else{
				publishHintView.setVisibility(View.INVISIBLE);
			}
		}
		
		writeText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				
				// Emptiness is checked again at click time on the captured detail, and the event
				// carries a clone rather than the bound detail.
				if (TextUtils.isEmpty(detail.note)){//笔记
					
					NoteOperationViewClickEvent event = new NoteOperationViewClickEvent(detail.clone());
					event.isWriteNote = true;
					event.position = position;					
					LatteReadApplication.postEvent(channelId, event);
				}else{//分享
					
					NoteOperationViewClickEvent event = new NoteOperationViewClickEvent(detail.clone());
					event.isPublish = true;
					event.position = position;					
					LatteReadApplication.postEvent(channelId, event);
				}				
			}
		});		
		// Material-or-obtain notes show the main point only when it is non-empty and always show
		// the note text with the first quote mark. Other notes always show the main-point row with
		// the formatted mark, hide empty note text and use the second quote mark.
		if (detail.isMaterOrObtainNote()){
						
			if (TextUtils.isEmpty(detail.mainPoint)){//不要主线
				mainPointLayout.setVisibility(View.GONE);
			}else{
				mainPointLayout.setVisibility(View.VISIBLE);				
				quoteText.setText(detail.mainPoint);
			}		
			contentText.setVisibility(TextView.VISIBLE);			
			contentText.setText(detail.note);			
			quotesView1.setVisibility(TextView.VISIBLE);
			quotesView2.setVisibility(TextView.GONE);
			
		}else{
			
			mainPointLayout.setVisibility(View.VISIBLE);
						
			if (TextUtils.isEmpty(detail.note)){
				contentText.setVisibility(TextView.GONE);
			}else{
				contentText.setVisibility(TextView.VISIBLE);
				contentText.setText(detail.note);
			}		
			
			quoteText.setText(detail.getFormatMark());
			
			quotesView2.setVisibility(TextView.VISIBLE);
			quotesView1.setVisibility(TextView.GONE);
		}
		
		moreView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Unlike the write button, this and the remaining listeners pass the bound detail
				// itself, not a clone.
				NoteOperationViewClickEvent event = new NoteOperationViewClickEvent(detail);
				event.isMore = true;		
				LatteReadApplication.postEvent(channelId, event);
			}
		});
		
		// Tapping the note text always asks to write, even when the note already has content.
		contentText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {

				NoteOperationViewClickEvent event = new NoteOperationViewClickEvent(detail);
				event.isWriteNote = true;
				event.position = position;
				LatteReadApplication.postEvent(channelId, event);
			
			}
		});
		
		mainPointLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				NoteOperationViewClickEvent event = new NoteOperationViewClickEvent(detail);
				event.gotoBook = true;			
				LatteReadApplication.postEvent(channelId, event);
			}
		});
	}
	
}
