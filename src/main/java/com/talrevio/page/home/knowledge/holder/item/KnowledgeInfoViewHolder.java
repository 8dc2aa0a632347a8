/*
 * Binds a KnowledgeInfo to the knowledge detail header: title, content, the praise, collect and
 * share counters, and a source-book block with cover, category, word count and reading time. A
 * praise or collect tap calls KnowledgeActions.operatorKnowledge with an operation type and an
 * action code. A share tap posts a ShareClickEvent and then calls KnowledgeActions.setShareFlag. A
 * tap on the book block goes to BookDetailClickListener with the book id.
 */
package com.talrevio.page.home.knowledge.holder.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.event.ShareClickEvent;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.view.KOperatorView;
import com.latteread3.android.R;

/**
 * 知识详情
 *
 */
public class KnowledgeInfoViewHolder extends BaseInfoViewHolder{

	private TextView titleView;
	private TextView contentView;
	private KOperatorView praiseView;
	private KOperatorView commentView;
	private KOperatorView likeView;
	private KOperatorView forwardingView; 
	
	private TextView classificationView;
	private TextView bookFromView; 
	private TextView wordCountView;
	private TextView readTimeView;
	private ImageView coverView;
	private RelativeLayout introLayout;
	
	public KnowledgeInfoViewHolder(View itemView, int position) {
		super(itemView, position);
		titleView = (TextView) itemView.findViewById(R.id.textview_comment_knowledge_title);
		contentView = (TextView) itemView.findViewById(R.id.textview_comment_knowledge_content);
		praiseView = (KOperatorView) itemView.findViewById(R.id.koperatorview_praise);
		commentView = (KOperatorView) itemView.findViewById(R.id.koperatorview_comment);
		likeView = (KOperatorView) itemView.findViewById(R.id.koperatorview_like);
		forwardingView = (KOperatorView) itemView.findViewById(R.id.koperatorview_forwarding);
		classificationView = (TextView) itemView.findViewById(R.id.textview_knowledge_classification);
		bookFromView = (TextView) itemView.findViewById(R.id.textview_knowledge_bookfrom);
		wordCountView = (TextView) itemView.findViewById(R.id.textview_knowledge_bookwordcount);
		readTimeView = (TextView) itemView.findViewById(R.id.textview_knowledge_booktime);
		coverView = (ImageView) itemView.findViewById(R.id.imageview_book);
		introLayout = (RelativeLayout) itemView.findViewById(R.id.relativelayout_knowledge_introduction);
	}

	@Override
	public void update(IInfoData data, int pos) {
		if(data instanceof KnowledgeInfo){
			KnowledgeInfo info = (KnowledgeInfo)data;
			titleView.setText(info.title);
 			contentView.setText(info.content);
 			// Selection mirrors isZan being exactly 1; any other value shows unselected.
 			praiseView.setContent(info.zanCount);
 			if(1 == info.isZan){
 				praiseView.setIsSelect(true);
			}else{
				praiseView.setIsSelect(false);
			}
 			commentView.setVisibility(View.GONE); //知识解读页不显示该字段
 			forwardingView.setContent(info.shareCount);
			if (info.isShare == 1) {
				forwardingView.setIsSelect(true);
			}else {
				forwardingView.setIsSelect(false);
			}
			// Before the first share the counter carries the hint "有礼"; after that the hint is
			// cleared with null.
			if(!info.haveShared){
				forwardingView.setHint("有礼");
			}else{
				forwardingView.setHint(null);
			}
			likeView.setContent(info.collectCount);
			if(1 == info.isCollect){
				likeView.setIsSelect(true);
			}else{
				likeView.setIsSelect(false);
			}
			// Carriage returns and line feeds are stripped so the category stays on one line. Null
			// or empty gives "". For example, "a\r\nb" becomes "ab".
			classificationView.setText(TextUtils.isEmpty(info.txtwo) ? "":info.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
			bookFromView.setText(info.lkFrom);
			wordCountView.setText(info.wordCountTip);
			readTimeView.setText(info.readTimeTip);
			BitmapUtils.setBitmap2ImageView(info.coverImgPath, coverView, R.drawable.book_default);
			
			// Praise is one-way: operType "1" with action "1", and once hasZan is true the
			// listener is removed.
			if(!info.hasZan()){
				praiseView.setOnClickListener(new OperatorClickListener("1", "1", info.lkid, pos));
			} else {
				praiseView.setOnClickListener(null);
			}
			// Collect toggles with operType "2": action "2" when already liked, "1" otherwise.
			likeView.setOnClickListener(new OperatorClickListener("2",(info.hasLike() ? "2" : "1"), info.lkid, pos));
			// The book id is turned into a string by concatenating it with an empty string.
			forwardingView.setOnClickListener(new ShareClickListener(info.lkid, "" + info.bookid));
			introLayout.setOnClickListener(new BookDetailClickListener("" + info.bookid));
		}
	}
	
	/**
	 * Its position field shadows the holder's field and holds the adapter position given in
	 * update.
	 */
	private class OperatorClickListener implements View.OnClickListener {

		public String operType;
		public String action;
		public String lkid;
		public int position;
		public OperatorClickListener(String operType, String action, String lkid, int itemPos){
			this.operType = operType;
			this.action = action;
			this.lkid = lkid;
			this.position = itemPos;
		}
		
		@Override
		public void onClick(View v) {
			// The holder's construction position goes first as the target, and the adapter
			// position goes last.
			KnowledgeActions.operatorKnowledge(KnowledgeInfoViewHolder.this.position,
					operType, action, lkid, position);
		}
		
	}
	

	private class ShareClickListener implements View.OnClickListener {

		private String lkid;
		private String bookId;
		public ShareClickListener(String lkid, String bookId){
			this.lkid = lkid;
			this.bookId = bookId;
		}
		
		@Override
		public void onClick(View v) {
			ShareClickEvent action = new ShareClickEvent(lkid, bookId, 0);
			LatteReadApplication.postEvent(KnowledgeInfoViewHolder.this.position, action);
			// The flag is set after the event is posted.
			KnowledgeActions.setShareFlag();
		}
	}
}
