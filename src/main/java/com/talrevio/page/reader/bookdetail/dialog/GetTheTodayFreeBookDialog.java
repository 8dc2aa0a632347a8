/*
 * Shows a variant of the book confirmation dialog for a book that can be taken today without a
 * coupon, inflating the same layout as GetTheBookDialog. The constructor inflates the layout, and
 * initView binds views and restyles the second tip to match the first once. showDialog checks the
 * data for null and stores its type, but otherwise builds the same screen on every call with two
 * bottom buttons. onClick sends the left button to onNormalGetBook and the right one to
 * onGetTodayFreeBook.
 */
package com.talrevio.page.reader.bookdetail.dialog;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.page.home.mine.widget.BaseMineDialog;
import com.talrevio.page.reader.bookdetail.bookdetaildata.GetBookConfirmData;
import com.latteread3.android.R;

public class GetTheTodayFreeBookDialog extends BaseMineDialog implements View.OnClickListener{

    private static final String TAG = "GetTheBookDialog";
    private Context context;
    private View mDialogView;

    /**
     * Chains to the themed constructor, then inflates, makes the window full-screen and binds
     * views; outside taps are turned off, so tapping view_empty is what closes it.
     */
    public GetTheTodayFreeBookDialog(Context context){
        this(context, R.style.Dialog);
        mDialogView = View.inflate(context, R.layout.view_bookdetailpage_dialog,null);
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
     * Only calls the superclass; without the one-argument constructor no layout is inflated and no
     * views are bound.
     */
    public GetTheTodayFreeBookDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public View getRootView() {
        return mDialogView;
    }

    private LinearLayout mCouponsBG;
    private TextView mCouponNum;
    private TextView mCouponDes;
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
        mCouponDes = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_couponsdes);
        mTopRightTip1Rec = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tiprecommed);
        mTopRightTip1 = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tip1);
        mTopRightTip2 = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tip2);
        mTopRightTip3 = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_tip3);
        mFirstGetBtn = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_firstget);
        mBottomLFArea = (LinearLayout)mDialogView.findViewById(R.id.linearlayout_bookdetaildialog_bottom_lf);
        mBottomLBtn = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_bottom_leftbtn);
        mBottomRBtn = (TextView)mDialogView.findViewById(R.id.textview_bookdetaildialog_bottom_rightbtn);

        //显示今日免券领取用
        mBottomRBtn.setBackgroundResource(R.drawable.selector_mine_tipdialog_bottom_btnbg_yellow);
        mTopRightTip2.setTextColor(mTopRightTip1.getCurrentTextColor());
        // getTextSize returns pixels, so the size is reapplied with COMPLEX_UNIT_PX;
        // setTextSize(float) alone would read it as sp and enlarge it again on screens with a
        // density above 1.
        mTopRightTip2.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTopRightTip1.getTextSize());
        mTopRightTip2.setTypeface(mTopRightTip1.getTypeface());
        // Gravity on both tips is cleared so the two lines align the same way.
        mTopRightTip1.setGravity(Gravity.NO_GRAVITY);
        mTopRightTip2.setGravity(Gravity.NO_GRAVITY);

        emptyView = mDialogView.findViewById(R.id.view_empty);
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
        void onNormalGetBook();
        void onGetTodayFreeBook();
    }

    //显示对话框的数据
    private int type;
    /**
     * Null data logs and returns without showing. Every view below is set unconditionally, so
     * repeated calls give the same screen whatever type the data carries.
     */
    public void showDialog(GetBookConfirmData dataM){
        if(null==dataM){
            Log.e(TAG, "showDialog: data==null" );
            return;
        }
        type = dataM.type;
        //券
        mCouponDes.setText("免书券");
        // The count is hidden and the description text replaced, so the coupon art shows no
        // number.
        mCouponNum.setVisibility(View.GONE);
        mCouponsBG.setBackgroundResource(R.drawable.ic_book_coupons);
        //底部
        mFirstGetBtn.setVisibility(View.GONE);
        mBottomLFArea.setVisibility(View.VISIBLE);
        //右边
        mTopRightTip1Rec.setVisibility(View.INVISIBLE);
        mBottomLBtn.setText("使用书券领书");
        mBottomRBtn.setText("免券领书");
        mTopRightTip1.setText("今日免券领取的书");
        mTopRightTip2.setText("只限当天阅读");
        mTopRightTip3.setText("培养一天读完一本书的好习惯");
        super.show();
    }

    @Override
    public void onClick(View view) {
        // view_empty closes the dialog; the bottom buttons forward to the listener only when one
        // is set, and ignore the stored type.
        switch (view.getId()){
            case R.id.view_empty:
                dismiss();
                break;
            case R.id.textview_bookdetaildialog_bottom_leftbtn:
                if (null!=listener){
                    listener.onNormalGetBook();
                }
                break;
            case R.id.textview_bookdetaildialog_bottom_rightbtn:
                if (null!=listener){
                    listener.onGetTodayFreeBook();
                }
                break;
        }
    }
}
