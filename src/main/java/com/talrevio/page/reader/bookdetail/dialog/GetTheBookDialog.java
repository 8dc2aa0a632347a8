/*
 * Builds a full-screen confirmation dialog for getting a book, whose buttons depend on a type
 * code. The one-argument constructor inflates the layout, sizes the window and binds the child
 * views. showDialog stores the type from GetBookConfirmData, fills in the coupon count, tips and
 * button labels for type 1, 2 or 3, and shows the dialog. onClick later reads that stored type to
 * pick the OnBtnClickListener callback for a bottom button, so the listener must be set before
 * taps are to reach anyone.
 */
package com.talrevio.page.reader.bookdetail.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.page.home.mine.widget.BaseMineDialog;
import com.talrevio.page.reader.bookdetail.bookdetaildata.GetBookConfirmData;
import com.latteread3.android.R;

public class GetTheBookDialog extends BaseMineDialog implements View.OnClickListener{

    private static final String TAG = "GetTheBookDialog";
    private Context context;
    private View mDialogView;

    /**
     * Chains to the themed constructor so the base dialog exists before the window is touched;
     * initView comes last because it looks up children of the just-inflated mDialogView.
     */
    public GetTheBookDialog(Context context){
        this(context, R.style.Dialog);
        mDialogView = View.inflate(context, R.layout.view_bookdetailpage_dialog,null);
        // Outside taps do not cancel; with the window stretched to full screen, the view_empty
        // area wired in initView does the dismissing on tap instead.
        setCanceledOnTouchOutside(false);
        this.context = context;
        super.setContentView(mDialogView);
        if(null!=getWindow()){
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        }
        getWindow().setWindowAnimations(R.style.style_bottom_dialog_noanim);
        initView();
    }

    @Override
    public int getShowStyle() {
        return 2;
    }

    /**
     * Only calls the superclass; the layout, window size and view fields come from the
     * one-argument constructor, so with this one alone mDialogView stays null and no views are
     * bound.
     */
    public GetTheBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View getRootView() {
        return mDialogView;
    }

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

    private void initView(){
        mCouponsBG = (LinearLayout)mDialogView.findViewById(R.id.linearLayout_bookdetaildialog_couponsbg);
        mCouponNum = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_couponsnum);
        mTopRightTip1Rec = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tiprecommed);
        mTopRightTip1 = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tip1);
        mTopRightTip2 = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tip2);
        mTopRightTip3 = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tip3);
        mFirstGetBtn = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_firstget);
        mBottomLFArea = (LinearLayout)mDialogView.findViewById(R.id.linearlayout_bookdetaildialog_bottom_lf);
        mBottomLBtn = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_bottom_leftbtn);
        mBottomRBtn = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_bottom_rightbtn);

        emptyView = mDialogView.findViewById(R.id.view_empty);
        // Every clickable view funnels into onClick, which tells them apart by view id.
        mFirstGetBtn.setOnClickListener(this);
        mBottomLBtn.setOnClickListener(this);
        mBottomRBtn.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    private OnBtnClickListener listener;

    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.listener = listener;
    }

    public interface OnBtnClickListener{
        void onGetBookWithCoupon();
        void onGoToGetCoupon();
        void onUpgrade2White();
    }

    //显示对话框的数据
    private int type;
    /**
     * Returns without showing when dataM is null. Otherwise type is saved first so later taps in
     * onClick follow the same case that built the screen; a type other than 1, 2 or 3 skips every
     * case, leaves views as an earlier call or the layout set them, and still shows the dialog.
     */
    public void showDialog(GetBookConfirmData dataM){
        if(null==dataM){
            Log.e(TAG, "showDialog: data==null" );
            return;
        }
        type = dataM.type;
        switch (dataM.type){
            // Type 1: only the single first-get button is visible and the bottom pair is removed,
            // so the firstget case in onClick leads to onGetBookWithCoupon.
            case 1:
                //券
                mCouponsBG.setBackgroundResource(R.drawable.ic_book_coupons);
                mCouponNum.setTextColor(getContext().getResources().getColor(R.color.color_EFA21B));
                // Joined to an empty string so setText receives text; a count of 3 shows as 3 here
                // and inside the first tip line.
                mCouponNum.setText(dataM.count+"");
                //底部
                mBottomLFArea.setVisibility(View.GONE);
                mFirstGetBtn.setVisibility(View.VISIBLE);
                //右边
                mTopRightTip1Rec.setVisibility(View.VISIBLE);
                mTopRightTip1.setText("我有"+dataM.count+"张书券");
                mTopRightTip2.setText("1券1书");
                mTopRightTip3.setText("分享拿铁书可获书券");
                break;
            // Type 2: the bottom pair replaces the first-get button; in onClick the left button
            // maps to onUpgrade2White and the yellow right one to onGetBookWithCoupon.
            case 2:
                //券
                mCouponsBG.setBackgroundResource(R.drawable.ic_book_coupons);
                mCouponNum.setText(dataM.count+"");
                mCouponNum.setTextColor(getContext().getResources().getColor(R.color.color_EFA21B));
                //底部
                mBottomLFArea.setVisibility(View.VISIBLE);
                mBottomLBtn.setText("升级白领版");
                mBottomRBtn.setText("使用书券领书");
                mBottomRBtn.setBackgroundResource(R.drawable.selector_mine_tipdialog_bottom_btnbg_yellow);
                //右边
                mFirstGetBtn.setVisibility(View.GONE);
                mTopRightTip1Rec.setVisibility(View.GONE);
                mTopRightTip1.setText("当前仅剩书券"+dataM.count+"张");
                mTopRightTip2.setText("分享拿铁书，可获书券");
                mTopRightTip3.setText("升级白领版，领书免券");
                break;
            // Type 3: gray coupon art and a muted count color; the left button maps to
            // onGoToGetCoupon and the light-blue right one to onUpgrade2White, so neither gets a
            // book.
            case 3:
                //券
                mCouponsBG.setBackgroundResource(R.drawable.ic_book_couponsgray);
                mCouponNum.setTextColor(Color.parseColor("#DDC9BC"));
                mCouponNum.setText(dataM.count+"");
                //底部
                mBottomLFArea.setVisibility(View.VISIBLE);
                mBottomLBtn.setText("分享书，赚书券");
                mBottomRBtn.setText("升级白领版");
                mBottomRBtn.setBackgroundResource(R.drawable.selector_mine_tipdialog_bottom_btnbg_lightblue);
                //右边
                mFirstGetBtn.setVisibility(View.GONE);
                mTopRightTip1Rec.setVisibility(View.GONE);
                mTopRightTip1.setText("已无书券，无法领书");
                mTopRightTip2.setText("分享拿铁书，可获书券");
                mTopRightTip3.setText("升级白领版，领书免券");
                break;
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Taps on view_empty close the dialog; the other ids forward to the listener and do
        // nothing when none is set.
        switch (view.getId()){
            case R.id.view_empty:
                dismiss();
                break;
            case R.id.textview_bookdetaildialog_firstget:
                if(null!=listener){
                    listener.onGetBookWithCoupon();
                }
                break;
            // The same bottom button means different actions per type; for type 1 the bottom area
            // is gone, and any type other than 2 or 3 matches neither branch and fires no
            // callback.
            case R.id.textview_bookdetaildialog_bottom_leftbtn:
                if (null!=listener){
                    if(type==2){
                        listener.onUpgrade2White();
                    }else if(type==3){
                        listener.onGoToGetCoupon();
                    }
                }
                break;
            case R.id.textview_bookdetaildialog_bottom_rightbtn:
                if (null!=listener){
                    if(type==2){
                        listener.onGetBookWithCoupon();
                    }else if(type==3){
                        listener.onUpgrade2White();
                    }
                }
                break;
        }
    }
}
