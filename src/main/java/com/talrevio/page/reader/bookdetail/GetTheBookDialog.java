/*
 * Shows a full-screen dialog that offers ways to get a book in one of three layouts chosen by
 * GetBookConfirmData.type. Type 1 shows the coupon count with a single get button, type 2 shows
 * the remaining coupons with upgrade and use-coupon buttons, and type 3 shows a greyed empty
 * coupon icon with share and upgrade buttons. showDialog fills the views, records the type and
 * shows the dialog; onClick later reads that recorded type to decide which OnBtnClickListener
 * callback each bottom button fires. The views are bound once by initView, which the one-argument
 * constructor runs after inflating the layout.
 */
package com.talrevio.page.reader.bookdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.page.home.mine.widget.BaseMineDialog;
import com.talrevio.page.reader.bookdetail.bookdetaildata.GetBookConfirmData;
import com.latteread3.android.R;

public class GetTheBookDialog extends BaseMineDialog implements View.OnClickListener {
    private static final String TAG = "GetTheBookDialog";
    private Context context;
    private View mDialogView;


    private LinearLayout mCouponsBG;
    private TextView mCouponNum;
    private TextView mTopRightTip1Rec;
    private TextView mTopRightTip1;
    private TextView mTopRightTip2;
    private TextView mTopRightTip3;
    private TextView mFirstGetBtn;
    private LinearLayout mBottomLFArea;
    private TextView mBottomLBtn;
    private TextView mBottomRBtn;
    private View emptyView;

    /**
     * Optional; every click path checks it for null before calling back.
     */
    private OnBtnClickListener listener;
    /**
     * Copied from the data in showDialog and read in onClick. Before the first showDialog it is 0,
     * so both bottom buttons fire nothing.
     */
    private int type;

    /**
     * onGetBookWithCoupon comes from the first-get button (type 1) or the right button (type 2).
     * onUpgrade2White comes from the left button (type 2) or the right button (type 3).
     * onGoToGetCoupon comes from the left button (type 3).
     */
    interface OnBtnClickListener {
        /**
         * 用户选择使用书券去购买
         */
        void onGetBookWithCoupon();


        /**
         * 用户选择去升级白领版
         */
        void onUpgrade2White();

        /**
         * 用户选择用分享替代书券
         */
        void onGoToGetCoupon();

    }

    @Override
    public int getShowStyle() {
        return 2;
    }

    /**
     * Delegates to the themed constructor with R.style.Dialog, then inflates the content view,
     * sizes the window to match_parent and binds the views. initView must come after mDialogView
     * is inflated, because every lookup goes through it.
     */
    public GetTheBookDialog(Context context) {
        this(context, R.style.Dialog);
        mDialogView = View.inflate(context, R.layout.view_bookdetailpage_dialog, null);
        // Outside taps do not cancel the dialog; closing by tap goes through emptyView in onClick
        // instead.
        setCanceledOnTouchOutside(false);
        this.context = context;
        super.setContentView(mDialogView);
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.style_bottom_dialog_noanim);


        initView();
    }

    /**
     * Only calls super; mDialogView and the view fields are assigned solely by the one-argument
     * constructor.
     */
    public GetTheBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns the inflated root, which stays null when the dialog was built with the two-argument
     * constructor.
     */
    @Override
    public View getRootView() {
        return mDialogView;
    }

    private void initView() {
        mCouponsBG = (LinearLayout) mDialogView.findViewById(R.id.linearLayout_bookdetaildialog_couponsbg);
        mCouponNum = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_couponsnum);
        mTopRightTip1Rec = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_tiprecommed);
        mTopRightTip1 = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_tip1);
        mTopRightTip2 = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_tip2);
        mTopRightTip3 = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_tip3);
        mFirstGetBtn = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_firstget);
        mBottomLFArea = (LinearLayout) mDialogView.findViewById(R.id.linearlayout_bookdetaildialog_bottom_lf);
        mBottomLBtn = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_bottom_leftbtn);
        mBottomRBtn = (TextView) mDialogView.findViewById(R.id.textview_bookdetaildialog_bottom_rightbtn);
        // Blank area of the full-screen layout; onClick dismisses the dialog when it is tapped.
        emptyView = mDialogView.findViewById(R.id.view_empty);

        mFirstGetBtn.setOnClickListener(this);
        mBottomLBtn.setOnClickListener(this);
        mBottomRBtn.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }


    public void setOnBtnClickListener(OnBtnClickListener l) {
        listener = l;
    }

    /**
     * data不能为null
     */
    public void showDialog(GetBookConfirmData data) {
        // A null argument only logs and returns, so the dialog is not shown.
        if (data == null) {
            Log.e(TAG, "showDialog: data==null");
            return;
        }

        // Stored before the switch so onClick sees the layout in effect. An unknown type such as 4
        // changes no view, still shows the dialog, and leaves both bottom buttons inert.
        type = data.type;
        switch (data.type) {
            case 1:
                // Type 1: coupon count with the recommendation tip and the single first-get
                // button; the two-button bottom area is hidden.
                mCouponsBG.setBackgroundResource(R.drawable.ic_book_coupons);
                mCouponNum.setTextColor(getContext().getResources().getColor(R.color.color_EFA21B));
                mCouponNum.setText("" + data.count);
                mBottomLFArea.setVisibility(View.GONE);
                mFirstGetBtn.setVisibility(View.VISIBLE);
                mTopRightTip1Rec.setVisibility(View.VISIBLE);
                mTopRightTip1.setText("我有" + data.count + "张书券");
                mTopRightTip2.setText("1券1书");
                mTopRightTip3.setText("分享拿铁书可获书券");
                break;
            case 2:
                // Type 2: coupons remain; the left button means upgrade and the yellow right
                // button means use a coupon.
                mCouponsBG.setBackgroundResource(R.drawable.ic_book_coupons);
                mCouponNum.setText("" + data.count);
                mCouponNum.setTextColor(getContext().getResources().getColor(R.color.color_EFA21B));

                mBottomLFArea.setVisibility(View.VISIBLE);
                mBottomLBtn.setText("升级白领版");
                mBottomRBtn.setText("使用书券领书");
                mBottomRBtn.setBackgroundResource(R.drawable.selector_mine_tipdialog_bottom_btnbg_yellow);
                mFirstGetBtn.setVisibility(View.GONE);
                mTopRightTip1Rec.setVisibility(View.GONE);

                mTopRightTip1.setText("当前仅剩书券" + data.count + "张");
                mTopRightTip2.setText("分享拿铁书，可获书券");
                mTopRightTip3.setText("升级白领版，领书免券");
                break;
            case 3:
                // Type 3: no coupons, so the icon and count are greyed; the left button means
                // share for coupons and the light-blue right button means upgrade.
                mCouponsBG.setBackgroundResource(R.drawable.ic_book_couponsgray);
                mCouponNum.setTextColor(Color.parseColor("#DDC9BC"));
                mCouponNum.setText("" + data.count);

                mBottomLFArea.setVisibility(View.VISIBLE);
                mBottomLBtn.setText("分享书，赚书券");
                mBottomRBtn.setText("升级白领版");
                mBottomRBtn.setBackgroundResource(R.drawable.selector_mine_tipdialog_bottom_btnbg_lightblue);
                mFirstGetBtn.setVisibility(View.GONE);
                mTopRightTip1Rec.setVisibility(View.GONE);

                mTopRightTip1.setText("已无书券，无法领书");
                mTopRightTip2.setText("分享拿铁书，可获书券");
                mTopRightTip3.setText("升级白领版，领书免券");
                break;

            default:
                break;
        }
        // Shown only after the views have been configured, so the first frame already has the
        // right layout.
        super.show();
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; the first-get button calls back the same way whatever the type,
        // while the bottom buttons depend on type.
        switch (view.getId()) {
            case R.id.view_empty:
                dismiss();
                break;
            case R.id.textview_bookdetaildialog_firstget:
                if (listener != null) {
                    listener.onGetBookWithCoupon();
                }
                break;
            // Does nothing for type 1, where this area is hidden, or for any other type that is
            // not 2 or 3.
            case R.id.textview_bookdetaildialog_bottom_leftbtn:
                if (listener != null){
                    if (type==2){
                        listener.onUpgrade2White();
                    }else if (type==3){
                        listener.onGoToGetCoupon();
                    }
                }
                break;
            // Swapped against the left button: type 2 uses a coupon here, and type 3 upgrades
            // here.
            case R.id.textview_bookdetaildialog_bottom_rightbtn:
                if (listener != null){
                    if (type==2){
                        listener.onGetBookWithCoupon();
                    }else if (type==3){
                        listener.onUpgrade2White();
                    }
                }
                break;
            default: {
            }
        }
    }
}
