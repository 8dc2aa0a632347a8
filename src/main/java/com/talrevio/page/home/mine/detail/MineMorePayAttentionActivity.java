/*
 * Shows a list of articles fetched by a fixed article id, plus a button that copies the ID from
 * MineUtils.getWeChatID and shows a tip dialog. onCreate sets the id and wires the RecyclerView to
 * MineClickAdapter over the articles list. Each onResume requests the article through MineRequests
 * and shows a loading dialog. onLRequestSuccess accepts only replies whose API name is "article";
 * showArticles then sets the title from the reply, refills the list and notifies the adapter.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineArticleData;
import com.talrevio.page.home.mine.util.MineUtils;
import com.talrevio.page.home.mine.widget.MineTipDialog;
import com.talrevio.page.reader.readerpaper.StrokeColorSpan;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/*
    关注小举
 */
public class MineMorePayAttentionActivity extends BaseImmersionActivity implements View.OnClickListener{

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;
    @InjectView(R.id.recyclerview_mine_payattention)
    RecyclerView recyclerView;
    @InjectView(R.id.textview_mine_more_payattention_btn)
    TextView copyWeChatButton;

    /**
     * Set once by initArticleId in onCreate and read by every onResume request.
     */
    private String articleId;
    /**
     * The adapter is built over this list, and showArticles refills it in place before calling
     * notifyDataSetChanged.
     */
    List<IMineBaseData> articles = new ArrayList<>();
    private MineClickAdapter articleAdapter;
    private MineTipDialog tipDialog;
    private SpannableString tipSpannable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_more_payattention);
        super.onCreate(savedInstanceState);

        initArticleId();

        initViews();
    }

    private void initArticleId(){
        articleId = "21";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so a return to this page reloads the article; showArticles
        // replaces the list, so a reload does not add duplicate rows.
        MineRequests.queryMineArticle(getOkHttpService(), articleId);
        showLoadingDialog();
    }

    private void initViews(){
        initTopbar();

        //recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        articleAdapter = new MineClickAdapter(articles);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(articleAdapter);

        copyWeChatButton.setOnClickListener(this);
    }

    private void initTopbar() {
        topbar.setStyle(false);
        topbar.setMainTitle("关注小举");
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {

        dismissLoadingDialog();

        // Replies from any other API name are ignored apart from closing the loading dialog above.
        if(TextUtils.equals(request.getAPIName(),"article")){
            String jsonString = response.getResultData();
            // Both an empty and a null result end here, and the list keeps whatever it showed
            // before.
            if (TextUtils.isEmpty(jsonString)){
                return;
            }
            MineArticleData data = JSON.parseObject(jsonString, MineArticleData.class);
            if (null != data){
                showArticles(data);
            }

        }
    }

    private void showArticles(MineArticleData data) {
        // The top bar title set in initTopbar is replaced by the title from the reply; a null
        // title is passed on unchanged.
        topbar.setMainTitle(data.title);
        articles.clear();
        // Clear and then addAll swap the whole list, so a reload does not add the same articles
        // twice. A null articleList leaves the list empty.
        if (data.articleList != null) {
            articles.addAll(data.articleList);
        }
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String message) {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textview_mine_more_payattention_btn: {

                // This copies with android.text.ClipboardManager directly instead of
                // MineUtils.insertClipboad, which the other pages use.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(MineUtils.getWeChatID());

                // The dialog is created on the first tap and kept for later taps.
                if (tipDialog == null){
                    tipDialog = new MineTipDialog(this);
                }

                tipDialog.setDialogStyle(MineTipDialog.MineDialogStyle.NoTitle);
                tipDialog.setIcon(R.drawable.mine_payattention_dialog_icon);

                if (tipSpannable == null){
                    tipSpannable = new SpannableString("拿铁小举得微信号已复制\r\n请到微信上添加她为好友");
                    // The colored span covers characters 0 to 3 (end index 4 is exclusive), four
                    // characters where the other tip pages use five or six.
                    tipSpannable.setSpan(new StrokeColorSpan(
                                    getResources().getColor(R.color.color_E67527), false),
                            0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipDialog.setTipDes(tipSpannable);
                tipDialog.setBottomBtnText("好的");
                tipDialog.setBottomBtnListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The null check guards the field read from inside the listener; dismiss
                        // runs only while the dialog is showing.
                        if (tipDialog != null && tipDialog.isShowing()){
                            tipDialog.dismiss();
                        }
                    }
                });
                tipDialog.show();

                break;
            }

            default:
                break;
        }

    }
}
