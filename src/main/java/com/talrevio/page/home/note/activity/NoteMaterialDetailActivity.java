/*
 * Shows the detail screen for one material item and keeps its counters in step with the server.
 * The item id and the top-item tracking flags come from the launch intent. NoteService then loads
 * the item, and the reply arrives as QueryMaterialDetailEvent on the main thread.
 * showMaterialDetail fills the author, content and book fields and then calls bindMaterial, which
 * sets the four operator counters, their selected states and the click listeners. Praise and like
 * clicks send operator requests, and OperatorEvent flips the state locally and rebinds. A share
 * click fetches share data, NoteShareEvent opens the share screen for a result, and
 * onActivityResult copies the returned counters back into the shared material field and redraws.
 */
package com.talrevio.page.home.note.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.router.Router;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.InfoDialog;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.component.widget.RectangleUpArrow;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.knowledge.view.KOperatorView;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.home.note.event.QueryMaterialDetailEvent;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有料-详情页
 */
@PageTrack(pageName="NoteMaterialDetailActivity")
@InjectNEvent(channel=InjectNEvent.Channel.Self)
public class NoteMaterialDetailActivity extends NActivity implements View.OnClickListener{


    /**
     * Made visible with a spinner while the detail query runs. When the query returns no data it
     * switches to its error state and stays visible.
     */
    @InjectView(R.id.loadingview_metarial_detail)
    public LoadingView loadingView;

    //标题栏
    @InjectView(R.id.view_title_back)
    private View backView;
    @InjectView(R.id.textview_title)
    private TextView titleView;

    //有料
    @InjectView(R.id.imageview_note_content_user)
    private ImageView userImage;
    @InjectView(R.id.textview_note_content_username)
    private TextView usernameView;
    @InjectView(R.id.textview_note_content_time)
    private TextView timeView;
    @InjectView(R.id.textview_note_content)
    private TextView contentView;
    @InjectView(R.id.textview_note_content_excerpt)
    private TextView excerptView;

    //有料Operator
    @InjectView(R.id.koperatorview_praise)
    private KOperatorView praiseOperator;
    @InjectView(R.id.koperatorview_comment)
    private KOperatorView commentOperator;
    @InjectView(R.id.koperatorview_forwarding)
    private KOperatorView forwardingOperator;
    @InjectView(R.id.koperatorview_like)
    private KOperatorView likeOperator;

    //书籍信息
    @InjectView(R.id.textview_knowledge_classification)
    private TextView classificationView;
    @InjectView(R.id.textview_knowledge_bookfrom)
    private TextView bookFromView;
    @InjectView(R.id.textview_knowledge_bookwordcount)
    private TextView wordCountView;
    @InjectView(R.id.textview_knowledge_booktime)
    private TextView bookTimeView;
    @InjectView(R.id.imageview_book)
    private ImageView bookImage;
    @InjectView(R.id.view_excellent)
    private View excellentView;

    //跳转到书详情页的跳转点击view
    @InjectView(R.id.relativelayout_knowledge_introduction)
    private View introductionLayout;
    //书券说明
    @InjectView(R.id.koperatorhorizonview_comment_coupon)
    private KOperatorHorizonView couponView;

    @InjectView(R.id.view_note_content_quotes)
    private View quotesView;
    @InjectView(R.id.relativelayout_note_mark)
    private View markView;

    //最优评论
    @InjectView(R.id.rectangle_material_first_comment)
    private RectangleUpArrow firstCommentArrow;
    @InjectView(R.id.imageview_material_first_comment_user)
    private ImageView firstCommentUserImage;
    @InjectView(R.id.textview_material_first_comment_user)
    private TextView firstCommentUserView;

    /**
     * Taken from the intent extra and left at 0 when the extra is absent. It is sent to the detail
     * query as a decimal string.
     */
    private long materialId;

    /**
     * Request code for the share screen started in onNoteShareEvent. The onActivityResult
     * parameter shadows this field, so it is read there as this.requestCode.
     */
    private int requestCode = 1;

    /**
     * The item on screen. It is set by a successful detail query and then changed in place by
     * operator events and activity results. The click handlers that read it are attached only
     * after it is set.
     */
    private MaterialData material;

    //书券说明dialog
    private InfoDialog shareDialog = null;

    // 首页top
    private boolean topMaterialFlag=false;
    /**
     * When topMaterialFlag is true, clicks log tracking events named "ll_top" + (index + 1) +
     * suffix. For example, index 0 with the book suffix gives "ll_top1_book".
     */
    private int topMaterialIndex=0;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        setContentView(R.layout.activity_note_material_detail);

        super.onCreate(savedInstanceState);

        // Must run before initData, because initData sends materialId in the query.
        readIntentExtras();
        initData();
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        // Visibility is set before showLoading so the spinner is on screen even after an earlier
        // hideLoading set it to GONE.
        loadingView.showLoading();
    }

    private void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }

    private void initData(){
        titleView.setText("有料详情");
        showLoading();
        // The answer comes back as QueryMaterialDetailEvent, handled in
        // onQueryMaterialDetailEvent.
        NoteService.queryMaterialDetail(getChannelID(), ""+materialId);
    }

    private void readIntentExtras(){
        if ((getIntent() != null) && (getIntent().getExtras()!=null)) {
            // When the bundle lacks these keys the defaults apply: id 0, not a top item, index 0.
            materialId = getIntent().getExtras().getLong("KEY_NOTE_MATERIAL_ID", 0);

            // 首页top
            topMaterialFlag=getIntent().getExtras().getBoolean("KEY_NOTE_TOP_MATERIAL_FLAG",false);
            topMaterialIndex=getIntent().getExtras().getInt("KEY_NOTE_TOP_MATERIAL_INDEX",0);

        }
    }

    /**
     * Safe to call again after any change. setOnClickListener replaces the previous listener
     * rather than adding one, so repeated binds do not stack handlers.
     */
    private void bindMaterial(final MaterialData data){
        //引号
        setQuoteStyle(data.type, true);

        //设置本data的点赞数
        praiseOperator.setContent(data.zanCount);
        // Only the value 1 marks the praise as selected; any other value, including 0, clears it.
        if (1 == data.isZan) {
            praiseOperator.setIsSelect(true);
        } else {
            praiseOperator.setIsSelect(false);
        }

        //设置本data的评论数
        commentOperator.setContent(data.commentCount);
        if(data.isComment == 1){
            commentOperator.setIsSelect(true);
        } else {
            commentOperator.setIsSelect(false);
        }

        //设置本data的分享数
        forwardingOperator.setContent(data.shareCount);
        if(data.isShare == 1){
            forwardingOperator.setIsSelect(true);
        } else {
            forwardingOperator.setIsSelect(false);
        }
        // haveShared is refreshed from KnowledgeActions only in showMaterialDetail. A rebind from
        // onOperatorEvent reuses the last value read there.
        if(!data.haveShared){ // 分享有礼
            forwardingOperator.setHint("\u6709\u793c");
        } else {
            forwardingOperator.setHint(null);
        }

        //设置本data的收藏数
        likeOperator.setContent(data.collectCount);
        if (1 == data.isCollect) {
            likeOperator.setIsSelect(true);
        } else {
            likeOperator.setIsSelect(false);
        }

        //设置监听事件
        if (!data.hasZan()) {
            // The praise listener is attached only while hasZan is false. Once it reports true,
            // the listener is removed so no further praise request can be sent from this screen.
            praiseOperator.setOnClickListener(new OperatorClickListener("1", "1", "" + data.materialid));
        } else {
            //已经点过赞了，设置监听回调为空，即不再点击
            praiseOperator.setOnClickListener(null);
        }
        // The type is always "2" here. The state argument is "2" when hasLike holds and "1"
        // otherwise.
        likeOperator.setOnClickListener(new OperatorClickListener("2",
                data.hasLike() ? "2" : "1",
                "" + data.materialid));

        // These three views share this activity's onClick, which dispatches on the view id.
        forwardingOperator.setOnClickListener(this);
        commentOperator.setOnClickListener(this);
        backView.setOnClickListener(this);
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog == null) {
                    shareDialog = new InfoDialog(NoteMaterialDetailActivity.this);
                }
                // Title, body and detail texts are written into the dialog on each click, along
                // with the two images and the button below.
                shareDialog.resetDialogInfo("\u4f18\u8d28\u6709\u6599\u9001\u4e66\u5238",
                        "\u4f18\u8d28\u6709\u6599\uff0c\u62ff\u94c1\u5c0f\u4e3e\u4f1a\u5956\u52b1\u4e66\u5238",
                        "\u6709\u6599\u4e92\u52a8\uff08\u70b9\u8d5e+\u8bc4\u8bba+\u5206\u4eab+\u6536\u85cf\uff09\u6ee15\u6b21\uff0c\u5373\u83b7\u4e66\u52381\u5f20\uff083\u5f20\u5c01\u9876\uff09");
                shareDialog.resetDialogInfoImg(R.drawable.emo_1, R.drawable.emo_2);
                shareDialog.setBtnString("\u53bb\u9009\u7b14\u8bb0\u53d1\u6709\u6599");
                shareDialog.setBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigates to the route first, then closes the dialog.
                        Router.navigate(v.getContext(), "latte://home/mynote.html");
                        shareDialog.dismiss();
                    }
                });
                shareDialog.show();
            }
        });

        //优质有料
        if(data.couponCount == 0){
            couponView.setVisibility(View.GONE);
        } else {
            couponView.setContent("+" + data.couponCount);
            couponView.setVisibility(View.VISIBLE);
            couponView.setIsSelect(true);
        }
        // The badge appears only for grade "2". Putting the literal first keeps a null grade on
        // the hidden branch.
        if("2".equals(data.grade)){
            excellentView.setVisibility(View.VISIBLE);
        } else {
            excellentView.setVisibility(View.GONE);
        }

        if(data.isLineNote()){
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }

        //最优评论
        if(!TextUtils.isEmpty(data.firstComment)) {
            firstCommentArrow.setVisibility(View.VISIBLE);
            BitmapUtils.setBitmap2ImageView(data.firstCommentHeadImg, firstCommentUserImage, R.drawable.user_default);
            firstCommentUserView.setText(data.firstComment);
        } else {
            firstCommentArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Type "2" gets the quote1 drawable at 17x12 dp; any other type gets quotes1 at 13x10 dp. With
     * isHaveMarginTop the margins are 3 dp left and 10 dp top; without it they are 9 dp left and
     * 15 dp top for type "2", or 10 dp top otherwise.
     */
    private void setQuoteStyle(String quoteType, boolean isHaveMarginTop){
        RelativeLayout.LayoutParams quoteParams = (RelativeLayout.LayoutParams)quotesView.getLayoutParams();
        if(isHaveMarginTop) {
            if ("2".equals(quoteType)) {
                quotesView.setBackgroundResource(R.drawable.ic_svg_quote1);
                quoteParams.setMargins(ScreenUtils.convertDp2Px(3.0F), ScreenUtils.convertDp2Px(10.0F), 0, 0);
                quoteParams.width = ScreenUtils.convertDp2Px(17.0F);
                quoteParams.height = ScreenUtils.convertDp2Px(12.0F);
            } else {
                quotesView.setBackgroundResource(R.drawable.ic_svg_quotes1);
                quoteParams.setMargins(ScreenUtils.convertDp2Px(3.0F), ScreenUtils.convertDp2Px(10.0F), 0, 0);
                quoteParams.width = ScreenUtils.convertDp2Px(13.0F);
                quoteParams.height = ScreenUtils.convertDp2Px(10.0F);
            }
        } else {
            if ("2".equals(quoteType)) {
                quotesView.setBackgroundResource(R.drawable.ic_svg_quote1);
                quoteParams.setMargins(ScreenUtils.convertDp2Px(9.0F), ScreenUtils.convertDp2Px(15.0F), 0, 0);
                quoteParams.width = ScreenUtils.convertDp2Px(17.0F);
                quoteParams.height = ScreenUtils.convertDp2Px(12.0F);
            } else {
                quotesView.setBackgroundResource(R.drawable.ic_svg_quotes1);
                quoteParams.setMargins(ScreenUtils.convertDp2Px(9.0F), ScreenUtils.convertDp2Px(10.0F), 0, 0);
                quoteParams.width = ScreenUtils.convertDp2Px(13.0F);
                quoteParams.height = ScreenUtils.convertDp2Px(10.0F);
            }
        }
        // The modified params are assigned back so the new size and margins are applied.
        quotesView.setLayoutParams(quoteParams);
    }

    private void showMaterialDetail(final MaterialData data){

        material = data;

        // Overrides whatever haveShared value came with the data, using the locally stored share
        // state read through KnowledgeActions.
        material.haveShared = KnowledgeActions.haveShared();

        //昵称等信息
        if(!TextUtils.isEmpty(data.headImg)) {
            Picasso.with(userImage.getContext())
                    .load(data.headImg)
                    .error(R.drawable.user_default)
                    .into(userImage);
        }
        usernameView.setText(data.nickname);
        timeView.setText(data.publicTime);
        excerptView.setText(data.mark);

        //正文
        contentView.setTextColor(Color.parseColor("#5B5B5B"));
        contentView.setText(data.note);



        //设置书籍信息
        classificationView.setText(TextUtils.isEmpty(data.txtwo) ? "" : data.txtwo.replaceAll("\r","").replaceAll("\n",""));
        bookFromView.setText(data.fromTip);
        wordCountView.setText(data.wordCountTip);
        bookTimeView.setText(data.readTimeTip);
        // Unlike the avatar, the cover is loaded with no error placeholder and no empty-URL check.
        Picasso.with(bookImage.getContext())
                .load(data.coverImgPath)
                .into(bookImage);

        //书籍导览
        introductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首页top
                if(topMaterialFlag){
                    TrackData trackData=TrackData.generatorTrackData();
                    // For example, index 2 gives the event "ll_top3_book", tagged with the
                    // material and book ids.
                    trackData.addEventName("ll_top"+(topMaterialIndex+1)+"_book").addAction("action");
                    trackData.addParams("materialid",""+material.materialid);
                    trackData.addParams("bookid",""+material.bookid);
                    TrackManager.getInstance().addTrackData(trackData);

                }
                Intent intent = new Intent();
                intent.putExtra("KEY_BOOKID", ""+data.bookid);
                intent.setClass(NoteMaterialDetailActivity.this, BookDetailPageActivity.class);
                // The book detail screen is started with the new-task flag set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        bindMaterial(material);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.koperatorview_comment:
                //点击评论
                // 首页top
                if(topMaterialFlag){
                    TrackData trackData=TrackData.generatorTrackData();
                    trackData.addEventName("ll_top"+(topMaterialIndex+1)+"_pl").addAction("action");
                    trackData.addParams("materialid",""+material.materialid);
                    trackData.addParams("bookid",""+material.bookid);
                    TrackManager.getInstance().addTrackData(trackData);

                }
                // Started without a result request, so counts changed on the comment screen are
                // not copied back by onActivityResult.
                Intent intent = new Intent(this, NoteCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_NOTE_MATERIAL_ID", material.materialid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.koperatorview_forwarding:
                //分享
                // 首页top
                if(topMaterialFlag){
                    TrackData trackData=TrackData.generatorTrackData();
                    trackData.addEventName("ll_top"+(topMaterialIndex+1)+"_fx").addAction("action");
                    trackData.addParams("materialid",""+material.materialid);
                    trackData.addParams("bookid",""+material.bookid);
                    TrackManager.getInstance().addTrackData(trackData);

                }
                // The share flag is stored before the request. The next showMaterialDetail reads
                // it back through KnowledgeActions.haveShared, which controls the hint on the
                // forward operator.
                KnowledgeActions.setShareFlag();
                // This dialog is closed in onNoteShareEvent whether the share data arrived or not.
                showLoadingDialog();
                NoteService.queryShareData(getChannelID(), 0, ""+material.materialid, ""+material.bookid);
                break;
            case R.id.view_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logInfo("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share screen's request code is handled; other results just go to the
        // superclass.
        if(requestCode == this.requestCode){
            if ((data != null) && (data.getExtras()!=null)) {
                Bundle bundle = data.getExtras();
                // A result without the material key returns early and skips the rebind below.
                if(!bundle.containsKey("KEY_NOTE_MATERIAL")) return;
                MaterialData updateMaterial = bundle.getParcelable("KEY_NOTE_MATERIAL");
                if((material == null)) return;
                // Copies the eight counter and state fields only when the ids match. haveShared is
                // not copied, because showMaterialDetail reloads it.
                if(material.materialid == updateMaterial.materialid){
                    material.isZan = updateMaterial.isZan;
                    material.isCollect = updateMaterial.isCollect;
                    material.zanCount = updateMaterial.zanCount;
                    material.collectCount = updateMaterial.collectCount;
                    material.commentCount = updateMaterial.commentCount;
                    material.shareCount = updateMaterial.shareCount;
                    material.isShare = updateMaterial.isShare;
                    material.isComment = updateMaterial.isComment;
                }
            }
            // Rebinding runs even when no result bundle came back, but only once material has
            // been set by a successful detail query.
            if (material != null) showMaterialDetail(material);
        }
    }



    /*********************************************
     * Event
     ***********************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryMaterialDetailEvent(QueryMaterialDetailEvent event){
        // Returns without doing anything when loadingView is null.
        if(loadingView == null) return;

        // With no data, the loading view switches to its error state and the content stays
        // unbound.
        if(event.materialData == null){
            loadingView.showError();
        } else {
            hideLoading();
            material = event.materialData;
            showMaterialDetail(event.materialData);
        }
    }

    /**
     * 点赞，收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {
        // Logs "null" for a missing event instead of calling toString on it.
        logInfo("onOperatorEvent():"+(event == null ? "null" : event.toString()));
        if(event != null){
            if(!event.success){
                // The failure toast is the operation tip from the event followed by a fixed
                // suffix; material is left unchanged.
                ToastUtils.toast(event.getTipsOp() + "\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
            } else {
                // On success the local state is flipped by reverseOp and rebound; no new detail
                // query is sent.
                material.reverseOp(event.op);
                bindMaterial(material);
            }
        }
    }

    /**
     * 分享相关逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event){
        // Closed before the null checks so the dialog from the share click never stays open.
        dismissLoadingDialog();
        if((event == null) || (event.data == null)){
            ToastUtils.toast("\u83b7\u53d6\u5206\u4eab\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            return;
        }

        Intent intent = new Intent(this, NoteShareActivity.class);
        Bundle bundle = new Bundle();
        // The share screen gets both the current material and the share data. onActivityResult
        // reads a material back under the same material key.
        bundle.putParcelable("KEY_NOTE_MATERIAL", material);
        bundle.putParcelable("KEY_NOTE_SHARE", event.data);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }




    /*********************************************
     * Utils
     ***********************************************/
    private void logInfo(String msg){
        // Every message goes out under the activity's class name as the log tag.
        Logger.info("NoteMaterialDetailActivity", msg);
    }

    /**
     * 点赞，收藏
     */
    class OperatorClickListener implements View.OnClickListener{

        /**
         * Operation type: "1" for praise and "2" for like, as passed from bindMaterial.
         */
        public String operatorType;
        /**
         * Operation state: "1" for praise, and "1" or "2" for like, depending on hasLike.
         */
        public String operatorState;
        /**
         * The material id, already converted to a string.
         */
        public String operatorMaterialId;
        public OperatorClickListener(String operatorType, String operatorState, String operatorMaterialId) {
            this.operatorType = operatorType;
            this.operatorState = operatorState;
            this.operatorMaterialId = operatorMaterialId;
        }

        @Override
        public void onClick(View view) {
            // 首页top
            if(topMaterialFlag){
                TrackData trackData=TrackData.generatorTrackData();
                // Type "2" logs the "_sc" suffix and type "1" logs "_dz". Any other type adds no
                // event name, but the ids are still added and the data is still submitted.
                if (operatorType.equals("2")) {
                    trackData.addEventName("ll_top" + (topMaterialIndex+1) + "_sc").addAction("action");
                } else if(operatorType.equals("1")){
                    trackData.addEventName("ll_top" +(topMaterialIndex+1) + "_dz").addAction("action");
                }
                trackData.addParams("materialid",""+material.materialid);
                trackData.addParams("bookid",""+material.bookid);
                TrackManager.getInstance().addTrackData(trackData);

            }
            // The result comes back as OperatorEvent, which updates and rebinds the material in
            // onOperatorEvent.
            NoteService.operatorNote(getChannelID(),operatorType,operatorState,operatorMaterialId,0);
        }

    }
}
