/*
 * Shows a list of seven rows and sends taps to other pages or to a logout confirmation; setupItem
 * fills each row's name, description and arrow text views. onCreate builds an empty MineData and
 * the rows. Each onResume then queries MineData through MineRequests and shows loading, and
 * onLRequestSuccess or onLRequestFailed hides it again. A successful reply replaces mineData and
 * runs initViews again, which rewrites every row's text and listener and hides the fourth row once
 * more.
 */
package com.talrevio.page.home.mine.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.router.Router;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.data.MineData;
import com.talrevio.page.home.mine.util.MineUtils;
import com.talrevio.page.home.mine.widget.MineNormalDialog;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

/*
    更多设置页面
 */
public class MineMoreActivity extends BaseImmersionActivity implements View.OnClickListener{


    //顶栏
    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;
    /**
     * Rows item1 to item7 are matched by id in both setupItem and onClick, so a new row needs a
     * case in each switch to get text and to react to taps.
     */
    @InjectView(R.id.linearlayout_minemore_item1)
    LinearLayout howToMakeItem;
    @InjectView(R.id.linearlayout_minemore_item2)
    LinearLayout productFeedbackItem;
    @InjectView(R.id.linearlayout_minemore_item3)
    LinearLayout getIWantItem;
    @InjectView(R.id.linearlayout_minemore_item4)
    LinearLayout payAttentionItem;
    @InjectView(R.id.linearlayout_minemore_item5)
    LinearLayout praiseItem;
    @InjectView(R.id.linearlayout_minemore_item6)
    LinearLayout aboutItem;
    @InjectView(R.id.linearlayout_minemore_item7)
    LinearLayout logoutItem;

    /**
     * Starts as an empty MineData from initData and is replaced by the parsed reply in
     * onLRequestSuccess.
     */
    private MineData mineData;
    /**
     * A new dialog is stored here on each tap of the logout row; its button listeners read this
     * field, so they always act on the newest dialog.
     */
    private MineNormalDialog normalDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base class
        // runs its own setup.
        setContentView(R.layout.activity_mine_more);
        super.onCreate(savedInstanceState);

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from a child page queries again;
        // the reply arrives in onLRequestSuccess or onLRequestFailed.
        MineRequests.queryMineData(getOkHttpService());
        showLoading();
    }

    private void initData(){
        mineData = new MineData();
    }

    /**
     * Called from onCreate and again after each successful reply; every run sets the same texts
     * and the same listener again, so repeated calls end in the same state.
     */
    private void initViews(){

        setupItem(howToMakeItem);
        setupItem(productFeedbackItem);
        setupItem(getIWantItem);
        setupItem(payAttentionItem);
        setupItem(praiseItem);
        setupItem(aboutItem);
        setupItem(logoutItem);

        initTopbar();

        // Hidden after setupItem has filled it, so the row keeps its text and listener but cannot
        // be seen or tapped; each rerun of initViews hides it again.
        payAttentionItem.setVisibility(View.GONE);

    }

    private void initTopbar() {
        topbar.setStyle(false);
        topbar.setMainTitle("更多");
    }

    /**
     * Each row must contain all three text views with these shared ids; findViewById returns null
     * for a missing one, and the setText or setVisibility call on it would throw.
     */
    private void setupItem(View item){

        item.setOnClickListener(this);

        TextView desView = (TextView) item.findViewById(R.id.textview_mine_more_itemdes);
        TextView nameView = (TextView) item.findViewById(R.id.textview_mine_more_itemname);
        TextView rightArrowView = (TextView) item.findViewById(R.id.textview_mine_more_rightarrow);
        // The arrow is shown for every row first, so only the logout case below needs to hide it.
        rightArrowView.setVisibility(View.VISIBLE);

        switch (item.getId()){

            case R.id.linearlayout_minemore_item1: {
                desView.setText("");
                nameView.setText("拿铁书是如何炼成的");
                break;
            }

            case R.id.linearlayout_minemore_item2: {
                desView.setText("新版本将会做出你要的好功能");
                nameView.setText("产品反馈");

                break;
            }

            case R.id.linearlayout_minemore_item3: {
                desView.setText("把想看的书告诉拿铁");
                nameView.setText("出我想看");
                break;
            }

            case R.id.linearlayout_minemore_item4: {
                desView.setText("优质内容推荐");
                nameView.setText("关注小举");
                break;
            }

            case R.id.linearlayout_minemore_item5: {
                desView.setText("五星好评鼓励拿铁做更好");
                nameView.setText("好评拿铁");
                break;
            }

            case R.id.linearlayout_minemore_item6: {
                // The description of row 6 is whatever MineUtils.getVersion returns for this
                // context, not a fixed string.
                desView.setText(MineUtils.getVersion(this));
                nameView.setText("关于拿铁");

                break;
            }

            case R.id.linearlayout_minemore_item7: {
                desView.setText("");
                nameView.setText("退出账号");
                rightArrowView.setVisibility(View.GONE);

                break;
            }

            // Any other id still gets the click listener and a visible arrow, but its texts are
            // left as the layout sets them.
            default:
        }

    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        hideLoading();
        // A reply without data is only logged; loading was already hidden above, so the rows keep
        // their current text.
        if (null == response.getResultData()) {
            Logger.d("MineActivity", "接口返回data=null");
        } else {
            MineData data = null;
            String jsonString = response.getResultData();
            if(jsonString != null) {
                // The parsed object replaces mineData before initViews runs, so the rows are
                // rebuilt after the new data is stored.
                data = JSON.parseObject(jsonString,MineData.class);
                mineData = data;
                initViews();
            }
        }
    }

    @Override
    protected void onLRequestFailed(NRequest request, String message) {
        hideLoading();
        // On failure the rows keep the text from onCreate or from the last good reply; only the
        // toast reports the error.
        showToast("加载失败");
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; each case sets its target class and extras and then starts
        // it, while the logout case and default leave it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.linearlayout_minemore_item1: {
                intent.setClass(this, MineLatteArticleActivity.class);
                // Rows 1 and 6 open the same article page and differ only in the KEY_ARTICLE_ID
                // extra they pass.
                intent.putExtra("KEY_ARTICLE_ID", "22");
                startActivity(intent);

                break;
            }
            case R.id.linearlayout_minemore_item2: {
                intent.setClass(this, MineMoreProductFeedbackActivity.class);
                startActivity(intent);

                break;
            }
            case R.id.linearlayout_minemore_item3: {
                intent.setClass(this, MineMoreGetIWantActivity.class);
                startActivity(intent);

                break;
            }
            case R.id.linearlayout_minemore_item4: {
                intent.setClass(this, MineMorePayAttentionActivity.class);
                startActivity(intent);

                break;
            }
            case R.id.linearlayout_minemore_item6: {
                intent.setClass(this, MineLatteArticleActivity.class);
                intent.putExtra("KEY_ARTICLE_ID", "18");
                startActivity(intent);

                break;
            }
            case R.id.linearlayout_minemore_item7: {
                //退出账号
                normalDialog = new MineNormalDialog(this);
                normalDialog.setDialogStyle(MineNormalDialog.MineNormalDialogStyle.NoTitle);
                normalDialog.setIcon(0);
                normalDialog.setTipDes(R.string.isornot_quit_account);
                // Cancel only closes the dialog and leaves the login state as it was.
                normalDialog.setNegativeButton("取消", new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if (normalDialog != null && normalDialog.isShowing()){
                            normalDialog.dismiss();
                        }
                    }
                });
                normalDialog.setPostiveButton("确定", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (normalDialog != null && normalDialog.isShowing()){
                            normalDialog.dismiss();
                        }
                        // LoginService.logOut runs before Router.navigate, so navigation starts
                        // only after the logout call has returned.
                        LoginService.logOut();

                        URL url = new URL("latte://home/khierarchy.html");
                        // The route gets logout=true as a query parameter before toString hands it
                        // to Router.navigate.
                        url.addParameter("logout", "true");
                        Router.navigate(MineMoreActivity.this, url.toString());
                    }
                });
                normalDialog.show();

                break;
            }

            // Row 5 has no case of its own, so a tap on it ends here and opens nothing.
            default:
                break;
        }

    }
}
