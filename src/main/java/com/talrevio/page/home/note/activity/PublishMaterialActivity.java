/*
 * Shows a preview image of a note the user is about to publish as material, and sends the note to
 * the server when the user confirms. onCreate binds the clicks, reads the note and book extras
 * from the intent, then calls NoteService.setPublishNoteFlag. When a note is present, it starts a
 * haveSentMaterial query and draws an off-screen layout into a bitmap for the preview. The publish
 * button shows a loading dialog and sends an AddMaterialRequest. Replies to both requests come
 * back to this activity as ResponseListener, and the API name picks how each one is handled.
 */
package com.talrevio.page.home.note.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.material.AddMaterialRequest;
import com.talrevio.page.home.note.material.HaveSentMaterialRequest;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.utils.ViewBitmapUtils;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

/**
 * 发布有料页面
 */
public class PublishMaterialActivity extends NActivity implements
		View.OnClickListener,ResponseListener{

	@InjectView(R.id.view_share_close)
	private View shareCloseView;
	@InjectView(R.id.imageview_share)
    private ImageView shareImage;
	@InjectView(R.id.textview_material_publish)
	private TextView publishButton;
	@InjectView(R.id.textview_hint)
	private View hintView;
	/**
	 * Its height is stretched in buildShareImage when the scaled preview is shorter than the space
	 * available for it.
	 */
	@InjectView(R.id.relativelayout_publish_close)
	private RelativeLayout closeLayout;

	/**
	 * Inflated without a parent and never attached; it exists only to be drawn into noteBitmap.
	 */
	private View noteView;
	/**
	 * Stays null if drawing the view throws, and the preview image is then left empty.
	 */
	private Bitmap noteBitmap;
	
	private NoteDetail noteDetail;
	
	private String bookName;
	private String bookAuthor;
	private String bookId;
	
	private HttpService requester = new HttpService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the injected views are used right after in
		// bindClickListeners, so this order should be kept.
		setContentView(R.layout.activity_publish_material);
		super.onCreate(savedInstanceState);

		bindClickListeners();
		loadArguments();
		// Runs on every creation, even after loadArguments has called finish because note data was
		// missing.
		NoteService.setPublishNoteFlag();
	}

	private void loadArguments() {
		if(getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			noteDetail = (NoteDetail) bundle.getParcelable("KEY_NOTE_DETAIL");
			// Name and author default to an empty string, while bookId stays null when the extra
			// is absent.
			bookName = bundle.getString("KEY_BOOK_NAME","");
			bookAuthor = bundle.getString("KEY_BOOK_AUTHOR","");
			bookId = bundle.getString("KEY_BOOK_ID");
		}
		// Without a note there is nothing to preview or publish, so the user is told and the
		// screen closes.
		if(noteDetail == null) {
			ToastUtils.toast("获取笔记数据失败，请重试");
			finish();
		} else {
			// The reply decides whether hintView is shown, in onSuccess.
			HaveSentMaterialRequest req = new HaveSentMaterialRequest();
			req.setNoteid(noteDetail.noteid);
			requester.request(req, this);
			
			buildShareImage();
		}
	}
	
	private void buildShareImage(){
		noteView = LayoutInflater.from(this).inflate(R.layout.view_publish_note, null,false);
        
        TextView textTitle = (TextView) noteView.findViewById(R.id.textview_note_share_title);
        textTitle.setText(bookName);
        // Material or obtained notes quote mainPoint and hide the quote marker (INVISIBLE keeps
        // its space); other notes quote mark. submitMaterial makes the same split.
        if(noteDetail.isMaterOrObtainNote()) {
        	View viewQuotes = noteView.findViewById(R.id.view_note_content_quotes);
        	viewQuotes.setVisibility(View.INVISIBLE);
        	
        	TextView textQuotes = (TextView) noteView.findViewById(R.id.textview_note_share_content_quotes);
        	textQuotes.setText(noteDetail.mainPoint.trim());
        } else {
        	TextView textQuotes = (TextView) noteView.findViewById(R.id.textview_note_share_content_quotes);
        	textQuotes.setText(noteDetail.mark.trim());
        }
        TextView textAuthor = (TextView) noteView.findViewById(R.id.textview_note_share_author);
        textAuthor.setText(bookAuthor);
        
        TextView textContent = (TextView) noteView.findViewById(R.id.textview_note_share_content);
        textContent.setText(noteDetail.note.trim());
        
        // The view is drawn at screen width, and any exception only leaves noteBitmap null.
        try {
        	noteBitmap = ViewBitmapUtils.convertView2Bitmap(noteView, 
        			ScreenUtils.getScreenWidth(), 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
        
        if(noteBitmap != null) {
        	//图片缩放后高度不足时，拉高关闭区域
        	int contentWidth = ScreenUtils.getScreenWidth() - ScreenUtils.convertDp2Px(88.0F);
        	int contentHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - ScreenUtils.convertDp2Px(234.0F);
        	float scale = (float) (noteBitmap.getWidth() * 1.0 / contentWidth);
			int newHeight = (int) (noteBitmap.getHeight() / scale);
			if(newHeight < contentHeight) {
				ViewGroup.LayoutParams params = closeLayout.getLayoutParams();
				params.height = contentHeight - newHeight + ScreenUtils.convertDp2Px(40.0F);
				closeLayout.setLayoutParams(params);
			}
			
			shareImage.setImageBitmap(noteBitmap);
        }
	}

	private void bindClickListeners() {
		shareCloseView.setOnClickListener(this);
		publishButton.setOnClickListener(this);
	}

	private void submitMaterial() {
		AddMaterialRequest request = new AddMaterialRequest();
		// chapterid becomes a string by concatenation with an empty string.
		request.setNoteid(noteDetail.noteid)
		.setNote(noteDetail.note)
		.setChapterid(""+noteDetail.chapterid)
		.setBookId(bookId);
		// Type "2" with mainPoint for material or obtained notes, otherwise type "1" with mark.
		if(noteDetail.isMaterOrObtainNote()) {
			request.setType("2");
			request.setMark(noteDetail.mainPoint);
		} else {
			request.setType("1");
			request.setMark(noteDetail.mark);
		}
		requester.request(request, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.view_share_close:
			finish();
			break;
		case R.id.textview_material_publish:
			// The dialog is dismissed in onSuccess or onFailed once the reply arrives.
			showLoadingDialog();
			submitMaterial();
			break;
		}
	}

	@Override
	public boolean needRunUIThread() {
		return true;
	}

	@Override
	public void onSuccess(NRequest request, NResponse response) {
		// Also runs for the haveSentMaterial reply, when no dialog was shown.
		dismissLoadingDialog();
		if("addMaterial".equals(request.getAPIName())) {
			String resultCode = response.getResultCode();
			// Only result code "0000" counts as success; the material page opens with
			// forceRefresh=true and this screen closes.
			if("0000".equals(resultCode)) {
				//发布成功，跳转到有料页面
				URL url = new URL("latte://home/material.html");
				url.addParameter("forceRefresh", "true");
				
				Router.navigate(this, url.toString());
				finish();
			} else {
				ToastUtils.toast("发布有料失败，请稍后重试");
			}
		} else if("haveSentMaterial".equals(request.getAPIName())) {
			// The hint is hidden first, and shown only when the reply data parses to JSON whose
			// desc is "1"; parse errors are swallowed and leave it hidden.
			hintView.setVisibility(View.INVISIBLE);
			String resultCode = response.getResultCode();
			if("0000".equals(resultCode)) {
				try {
					JSONObject jo = JSONObject.parseObject(response.getResultData());
					if(jo != null && jo.containsKey("desc") && "1".equals(jo.getString("desc"))) {
						hintView.setVisibility(View.VISIBLE);
					}
				} catch(Exception e) {}
			}
		}
	}

	@Override
	public void onFailed(NRequest request, String error) {
		dismissLoadingDialog();
		if("addMaterial".equals(request.getAPIName())) {
			ToastUtils.toast("发布有料失败，请稍后重试");
		} else if("haveSentMaterial".equals(request.getAPIName())) {
			hintView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBadNetWork(NRequest request) {
		// A bad network is handled exactly like a failed request.
		onFailed(request, "网络错误");
	}
}
