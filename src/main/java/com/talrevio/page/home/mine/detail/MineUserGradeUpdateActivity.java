/*
 * Presents the white-collar upgrade or renewal page, with a hidden honor tab and an F-code input
 * box. User data comes from an intent extra or, when that is absent, from a myMain request that
 * reruns initViews when it returns. The bottom button opens PayDialog, and a click on one of its
 * items asks for an order. The order response goes to startPay, which hands the order string to
 * PayManager and, on success, broadcasts PayResultEvent and finishes. The F-code button sends a
 * checkf request whose result is shown as a toast, and each request is paired with
 * showLoadingDialog, which both request callbacks dismiss first.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.pay.PayManager;
import com.talrevio.framework.pay.PayResult;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.data.MineData;
import com.talrevio.page.home.mine.data.MineFCodeResData;
import com.talrevio.page.home.mine.data.MinePayData;
import com.talrevio.page.home.mine.data.OrderInfoData;
import com.talrevio.page.home.mine.event.PayResultEvent;
import com.talrevio.page.home.mine.util.MineUtils;
import com.talrevio.page.home.mine.widget.MineTipDialog;
import com.talrevio.page.home.mine.widget.PayDialog;
import com.talrevio.services.login.LoginService;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

/**
 * 客户等级升级页面
 */
public class MineUserGradeUpdateActivity extends BaseImmersionActivity implements View.OnClickListener
{
    /**
     * 顶部背景图
     */
    @InjectView(R.id.imageView_usergrade_update_topbg)
    ImageView topBackground;

    /**
     * 切换白领版
     */
    @InjectView(R.id.linearlayout_usergrade_whitecollar_updatebtn)
    LinearLayout whiteCollarButton;

    /**
     * 切换荣耀Pro
     */
    @InjectView(R.id.linearlayout_usergrade_honor_updatebtn)
    LinearLayout honorButton;

/* 身体区域(权益) */

    /**
     * 免劵图片
     */
    @InjectView(R.id.imageView_usergrade_body_itemfree)
    ImageView freeIcon;

    /**
     * 喜欢图片
     */
    @InjectView(R.id.imageView_usergrade_body_itemlike)
    ImageView likeIcon;

    /**
     * 记笔记图片
     */
    @InjectView(R.id.imageView_usergrade_body_itemnote)
    ImageView noteIcon;

    /**
     * 上传图图片
     */
    @InjectView(R.id.imageView_usergrade_body_itemupload)
    ImageView uploadIcon;

    /**
     * 白领版底部换版Button
     */
    @InjectView(R.id.textview_updategrade_whitecollar_bottombtn)
    TextView whiteCollarBottomButton;

    /**
     * 白领版到期时间
     */
    @InjectView(R.id.textview_updategrade_whitecollar_expire)
    TextView whiteCollarExpire;

/* 底部区域（荣耀版激活） */

    /**
     * 底部区域的荣耀版激活
     */
    @InjectView(R.id.linearlayout_updategrade_hornor_bottomarea)
    LinearLayout honorBottomArea;

    /**
     * F码输入框
     */
    @InjectView(R.id.edittext_updategrade_hornor_fcode)
    EditText fCodeInput;

    /**
     * 换版按钮
     */
    @InjectView(R.id.textview_updategrade_hornor_btn)
    TextView honorSubmitButton;

    /**
     * 如何获取F码
     */
    @InjectView(R.id.textview_updategrade_hornor_howget_fcode)
    TextView howToGetFCodeButton;

    /**
     * Back arrow; it only finishes the activity.
     */
    @InjectView(R.id.view_back)
    private View backView;

    /**
     * 选中的Tab指针,0:白领版，1:荣耀pro
     */
    private int selectedTab;

    /**
     * 提示框
     */
    private MineTipDialog tipDialog;

    /**
     * 联系拿铁小主编
     */
    private MineTipDialog contactDialog;

    /**
     * 选择支付方式
     */
    private PayDialog payItemDialog;

    /**
     * 个人信息
     */
    private MineData mineData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_usergrade_update);
        super.onCreate(savedInstanceState);

        // The dialogs are built once and reused; tipDialog is shared by two click paths, so each
        // path sets its own title, icon, text and button before showing it.
        tipDialog = new MineTipDialog(this);
        contactDialog = new MineTipDialog(this);
        payItemDialog = new PayDialog(this);
        payItemDialog.setOnItemClickListener(new PayItemClickListener());
        selectedTab = 0;

        // User data is loaded before initViews, so an intent extra fills in the expiry date on the
        // first pass.
        loadUserData();

        //初始化View
        initViews();


    }

    /**
     * 加载个人数据
     */
    private void loadUserData()
    {
        // When the extra is missing, a myMain request is sent with the loading dialog; its success
        // handler parses MineData and calls initViews again.
        mineData = (MineData) getIntent().getSerializableExtra("KEY_MINEDATA_TYPE");
        if (mineData == null)
        {
            MineRequests.queryMineData(getOkHttpService());
            showLoadingDialog();
        }


    }

    /**
     * May run twice, once from onCreate and once after myMain returns; setting the listeners again
     * replaces the earlier ones.
     */
    private void initViews()
    {
        whiteCollarButton.setOnClickListener(this);
        honorButton.setOnClickListener(this);
        whiteCollarBottomButton.setOnClickListener(this);
        honorSubmitButton.setOnClickListener(this);
        howToGetFCodeButton.setOnClickListener(this);
        fCodeInput.clearFocus();

        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // The honor tab button is hidden, so only the white-collar tab can be tapped.
        honorButton.setVisibility(View.GONE);

        if (mineData != null)
        {
            whiteCollarExpire.setText(mineData.expireDate);
        }
    }

    @Override
    public int getStatusbarBackgroundColor()
    {
        return 0;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reapplies the tab look each time the page comes back, so the bottom button text follows
        // the current account type.
        updateTabs(selectedTab);
    }

    /**
     * Sets the white-collar look: the top image, the selected state, the bottom button and expiry
     * shown, the honor area hidden, and the four benefit icons.
     */
    private void updateTabs(int selectedTabIndex)
    {
        topBackground.setImageResource(R.drawable.usergrade_update_topbg);
        whiteCollarButton.setSelected(true);
        honorButton.setSelected(false);
        whiteCollarBottomButton.setVisibility(View.VISIBLE);
        whiteCollarExpire.setVisibility(View.VISIBLE);
        honorBottomArea.setVisibility(View.GONE);

        freeIcon.setImageResource(R.drawable.icon_mine_free_whitecolloar);
        likeIcon.setImageResource(R.drawable.ic_svg_mine_like_lightblue);
        noteIcon.setImageResource(R.drawable.ic_svg_mine_note_lightblue);
        uploadIcon.setImageResource(R.drawable.ic_svg_mine_upload_lightblue);

        // Account type 1 gets the renew text; any other value, including null, gets the upgrade
        // text.
        if (!"1".equals(LoginService.getAccountType()))
        {
            whiteCollarBottomButton.setText("升级白领版");
        } else
        {
            whiteCollarBottomButton.setText("续费白领版");
        }
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response)
    {
        // Every success closes the loading dialog before the API is matched.
        dismissLoadingDialog();

        // An empty checkf result shows nothing; otherwise code 0018 shows the error tip, and any
        // other code shows the success text followed by expireDate.
        if (TextUtils.equals(request.getAPIName(),"checkf"))
        {
            String data = response.getResultData();
            if(!TextUtils.isEmpty(data))
            {
                MineFCodeResData resData = JSON.parseObject(data,MineFCodeResData.class);
                if(TextUtils.equals(resData.code,"0018"))
                {
                    showToast(getString(R.string.FcodeErrorTip));
                }
                else
                {
                    showToast(getString(R.string.FcodeVerifySuc)+resData.expireDate);
                }

            }
        } else if (TextUtils.equals(request.getAPIName(), "order"))
        {

            // Payment needs an order result; without one the user is asked to retry.
            String data = response.getResultData();
            if (!TextUtils.isEmpty(data))
            {

                OrderInfoData orderInfoData = JSON.parseObject(data, OrderInfoData.class);

                startPay(orderInfoData);
            } else
            {
                showToast("订单信息获取失败，请重试");
            }
        } else if (TextUtils.equals(request.getAPIName(), "myMain"))
        {
            // With a result, mineData is replaced and the views are refreshed; a null result
            // leaves the page as it was.
            if (response.getResultData() != null)
            {
                mineData = JSON.parseObject(response.getResultData(), MineData.class);

                //初始化View
                initViews();
            }
        }
    }

    /**
     * A new PayManager is created for each order, its result listener is set, and payment is then
     * started with the order string.
     */
    private void startPay(OrderInfoData orderInfoData)
    {
        PayManager manager = new PayManager();
        manager.setOnPayResultListener(new PayManager.PayResultListener()
        {
            @Override
            public void onPaySucessed(PayResult result)
            {
                showToast("已成功支付");

                //发送广播
                LatteReadApplication.postBroadCastEvent(new PayResultEvent());

                // On success the page closes after the event is posted.
                finish();
            }

            @Override
            public void onPayFailed(PayResult result)
            {
                showToast("支付失败，请稍后重试或联系客服");
            }
        });
        manager.pay(this, orderInfoData.orderStr);
    }

    @Override
    protected void onLRequestFailed(NRequest request, String error)
    {
        // Each API gets its own failure toast; any other API only loses the loading dialog.
        dismissLoadingDialog();

        if (TextUtils.equals(request.getAPIName(),"checkf"))
        {
            showToast(getString(R.string.FCodeVerifyWrong));
        } else if (TextUtils.equals(request.getAPIName(), "order"))
        {
            showToast("订单信息获取失败！请重试");
        } else if (TextUtils.equals(request.getAPIName(), "myMain"))
        {
            showToast("个人信息加载失败请重试");
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.linearlayout_usergrade_whitecollar_updatebtn:
            {
                // Both tab buttons store the choice and redraw through updateTabs.
                selectedTab = 0;
                updateTabs(selectedTab);
                break;
            }

            case R.id.linearlayout_usergrade_honor_updatebtn:
            {
                selectedTab = 1;
                updateTabs(selectedTab);
                break;
            }

            case R.id.textview_updategrade_whitecollar_bottombtn:
            {
                // isPaymentRequired returns false, so this branch opens the pay dialog; its list
                // is null when no user data is held.
                if (isPaymentRequired())
                {
                    tipDialog.setTitle("贡献一本拿铁书，即可获得F码");
                    tipDialog.setIcon(R.drawable.icon_latte);
                    tipDialog.setTipDes("跟拿铁一起改变1000万人的学习方式");
                    tipDialog.setBottomBtnText("联系小主编");
                    tipDialog.show();
                } else
                {
                    payItemDialog.setDataList(mineData == null ? null : mineData.getPayDataList());
                    payItemDialog.show();
                }
                break;
            }

            case R.id.edittext_updategrade_hornor_fcode:
            {
                fCodeInput.setFocusable(true);
                break;
            }

            case R.id.textview_updategrade_hornor_btn:
            {
                // getFCode shows its own toast and returns null when the box is empty, so in that
                // case no request or loading dialog is started.
                String fCode = getFCode();
                if (fCode != null)
                {
                    MineRequests.verifyFCode(getOkHttpService(),fCode,1);
                    showLoadingDialog();
                }
                break;
            }

            case R.id.textview_updategrade_hornor_howget_fcode:
            {
                tipDialog.setTitle("贡献一本拿铁书，即可获得F码");
                tipDialog.setIcon(R.drawable.icon_latte);
                tipDialog.setTipDes("跟拿铁一起\n改变1000万人的学习方式");
                tipDialog.setBottomBtnText("联系小主编");
                // The bottom button closes the tip, copies the ID from MineUtils.getWeChatID to
                // the clipboard, and opens contactDialog.
                tipDialog.setBottomBtnListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        tipDialog.dismiss();

                        //复制联系微信
                        MineUtils.insertClipboad(MineUtils.getWeChatID());
                        // contactDialog uses the style without a title and has its own button
                        // listener.
                        contactDialog.setDialogStyle(MineTipDialog.MineDialogStyle.NoTitle);
                        contactDialog.setIcon(R.drawable.whatiwant_contact_editor);
                        contactDialog.setTipDes("拿铁小主编的微信号已复制请到微信中添加她为好友");
                        contactDialog.setBottomBtnText("好的");
                        contactDialog.setBottomBtnListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // The dialog is dismissed only while it is showing.
                                if (contactDialog.isShowing())
                                {
                                    contactDialog.dismiss();
                                }
                            }
                        });
                        contactDialog.show();
                    }
                });
                tipDialog.show();
                break;
            }

        }
    }

    /**
     * Turns a chosen pay item into an order request; a null item only shows an error toast.
     */
    class PayItemClickListener implements PayDialog.OnPayItemClickListener
    {

        @Override
        public void onPayItemClick(MinePayData data)
        {
            if (data != null)
            {
                // The second argument is !isPaymentRequired(), which is true here; payType comes
                // from the chosen item and the last argument is null.
                MineRequests.queryOrderFormInfo(getOkHttpService(),!isPaymentRequired(), data.payType, null);
                showLoadingDialog();
            } else
            {
                showToast("支付错误");
            }
        }
    }

    /**
     * Returns false, which selects the pay-dialog branch of the bottom button and the true flag in
     * order requests.
     */
    private boolean isPaymentRequired()
    {
        return false;
    }

    /**
     * Reads the F-code box: an empty or blank entry shows a toast and returns null; otherwise the
     * text is trimmed and inner spaces are removed, so " AB 12 " becomes "AB12".
     */
    public String getFCode()
    {
        if(fCodeInput.getText()==null||TextUtils.isEmpty(fCodeInput.getText().toString().trim()))
        {
            showToast("请输入F码");
            return null;
        }
        else
        {
                String fcode = fCodeInput.getText().toString().trim();
                fcode = fcode.replaceAll(" ", "");
                return fcode;
        }


    }
    }
