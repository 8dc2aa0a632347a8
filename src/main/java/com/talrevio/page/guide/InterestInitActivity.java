/*
 * Waiting screen that submits the stored interest data and then routes the user on. A
 * CountDownTimer sets timeUp: after 3 seconds for a guest, or effectively never for a logged-in
 * user. InitHandler polls every 500 ms on the main looper, animating dots until timeUp, and then
 * calls navigateAfterInit. onAddInterestFieldEvent records initSucceeded and either schedules
 * finishMessage or goes home directly. Guests can sign in with WeChat: the auth response is picked
 * up from pendingWxResponse in onResume, exchanged for a login, and then the interest data is
 * submitted.
 */
package com.talrevio.page.guide;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.data.vo.Register;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.guide.event.AddInterestFiledEvent;
import com.talrevio.page.login.RegisterActivity;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.base.net.ResultCallback;
import com.latteread3.android.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "InterestInitActivity")
public class InterestInitActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.textview_start_init)
    private TextView                 startInitText;
    @InjectView(R.id.linearlayout_init_login)
    private View                     loginLayout;
    @InjectView(R.id.linearlayout_init_wei_login)
    private View                     weiLoginLayout;
    @InjectView(R.id.textview_register)
    private View                     registerView;
    @InjectView(R.id.textview_start_hint)
    private TextView hintText;
    @InjectView(R.id.textview_retry)
    private TextView retryText;
    private ProgressBar              progressBar = null;

    private InitHandler              handler;
    private ValueAnimator            slideAnimator;

    /**
     * Captured once in onCreate; navigateAfterInit rechecks LoginService.isLogin() for users who
     * started as guests and may have logged in since.
     */
    private boolean                  isLoggedIn  = false;
    /**
     * Set only by onAddInterestFieldEvent. It is read by navigateAfterInit and by onDestroy, which
     * clears the stored data only on success.
     */
    private volatile boolean         initSucceeded  = false;

    /**
     * Message codes for InitHandler. pollMessage redraws the dots and checks timeUp; finishMessage
     * stops polling and navigates at once.
     */
    private final int                pollMessage = 1;
    private final int                finishMessage = 2;
    /**
     * Set by the timer's onFinish or by finishMessage, and cleared again on retry.
     */
    private volatile boolean         timeUp = false;
    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interestinit);
        super.onCreate(savedInstanceState);

        isLoggedIn = LoginService.isLogin();
        // Logged in: Integer.MAX_VALUE ms is about 24.8 days, so in practice only finishMessage
        // ends the wait. Guest: 3000 ms, after which the next poll navigates.
        countDownTimer = new CountDownTimer(isLoggedIn?Integer.MAX_VALUE:3*1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                timeUp = true;
            }
        };
        // Must run after the timer is built, since startInit starts it, and before the logged-in
        // branch, which uses the handler that startInit creates.
        startInit();
        loginLayout.setVisibility(View.GONE);
        weiLoginLayout.setOnClickListener(this);
        registerView.setOnClickListener(this);
        retryText.setOnClickListener(this);

        if (isLoggedIn) {
            String txlist = InterestStore.getInterestFieldData();
            Logger.info("InterestInitActivity", "txlist:" + txlist);
            if(!TextUtils.isEmpty(txlist)) {
                // The data is submitted with this activity's channel ID, the channel on which
                // onAddInterestFieldEvent is subscribed.
                InterestStore.addInterestFieldData(getChannelID(), txlist);
            }else{
                // With no stored data, the timer is cancelled and finishMessage is sent at once.
                // navigateAfterInit then sees initSucceeded false and shows the failure state.
                startInitText.setText("");
                hintText.setText("生成失败");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                handler.sendEmptyMessage(finishMessage);
                ToastUtils.toast("初始化数据异常，请您退出重试");
            }
        }
        // Lets broadcast events such as FinishEvent reach this activity; detached again in
        // onDestroy.
        LatteReadApplication.attachBroadcastListener(this);
    }

    private void startInit() {
        // Bound to the main looper so handleMessage runs on the main thread and can update views.
        handler = new InitHandler(getMainLooper());
        // The first poll comes after 800 ms with arg1 0; each later poll follows 500 ms after the
        // previous one.
        handler.sendEmptyMessageDelayed(pollMessage, 800);
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_init_wei_login:
                // The auth result is not returned here; onResume reads it from pendingWxResponse.
                AuthManager.getInstance().authLogin(this);
                break;
            case R.id.textview_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.textview_retry:
                // Retry resubmits the stored data and restarts the wait. With no stored data, only
                // a toast appears and the failed state is left unchanged.
                String txlist = InterestStore.getInterestFieldData();
                if(!TextUtils.isEmpty(txlist)) {
                    InterestStore.addInterestFieldData(getChannelID(), txlist);
                }else{
                    ToastUtils.toast("初始化数据异常，请您退出重试");
                    break;
                }
                retryText.setVisibility(View.INVISIBLE);
                // timeUp is cleared before polling restarts; otherwise the first poll would
                // navigate immediately.
                timeUp = false;
                hintText.setText("正在生成中");
                startInitText.setText("");
                countDownTimer.start();
                // sendEmptyMessage gives arg1 0, so the dot count starts over.
                handler.sendEmptyMessage(pollMessage);
                break;
        }
    }
    private void showInitFailed(){
        loginLayout.setVisibility(View.INVISIBLE);
        startInitText.setText("");
        hintText.setText("生成失败");
        retryText.setVisibility(View.VISIBLE);
    }
    /**
     * A user logged in at creation goes home on success, or sees the failure state. A former guest
     * who is now logged in goes home on success, or sees the failure state. A user still not
     * logged in gets the sliding login panel with a ready message.
     */
    private void navigateAfterInit(){
        if(isLoggedIn){
            if( initSucceeded ) {
                // Broadcast first so activities subscribed to FinishEvent close, then this screen
                // navigates home and finishes itself.
                LatteReadApplication.postBroadCastEvent(new FinishEvent());
                Router.navigate(this, "latte://home/khierarchy.html");
                finish();
            }else{
                showInitFailed();
            }
        }else {
            if(LoginService.isLogin()) {
                if(initSucceeded) {
                    Router.navigate(this, "latte://home/khierarchy.html");
                }else{
                    showInitFailed();
                }
            }else {
                slideInLoginPanel();
                startInitText.setText("");
                hintText.setText("准备完毕");
            }
        }
    }
    /**
     * Returns n mod 4 dots, so successive ticks cycle through zero to three dots. Example: n=5
     * gives ".", n=7 gives "...", and n=8 gives "".
     */
    private String loadingDots(int n){
        int k = n%4;
        String dots = "";
        for(int i = 0 ; i < k ; i++ ) {
            dots += ".";
        }
        return dots;
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The response is consumed at most once: it is cleared at the end of this block, so a
        // later resume does not handle it again.
        if (null != pendingWxResponse) {
            String toastMessage = "";

            switch (pendingWxResponse.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    toastMessage = "授权未成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // A user cancellation leaves the message empty, so no toast is shown.
                    toastMessage = "";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (pendingWxResponse instanceof SendAuth.Resp) {
                        // The auth response's token is the code that WechatToken exchanges for a
                        // login.
                        String authCode = ((SendAuth.Resp) pendingWxResponse).token;
                        Logger.info("InterestInitActivity", "授权成功");

                        apiClient.WechatToken(this,authCode,new ResultCallback<Register>() {
                            @Override
                            public void getResult(Register info) {
                                // Login is accepted for code "0000", or for "0028" once
                                // checkResponse fails. In that case checkResponse has already
                                // toasted the description before the "0028" test passes.
                                if (info != null && (checkResponse(info.getData())
                                        || info.getData() != null && "0028".equals(info.getData().getCode()))) {
                                    // The login is stored first; the interest data is then
                                    // submitted just as on the logged-in path.
                                    LoginService.updateLoginData(info.getData().getToken(), info.getData().getUser().getUserid(),info.getData());
                                    String txlist = InterestStore.getInterestFieldData();
                                    if(! TextUtils.isEmpty(txlist)) {
                                        InterestStore.addInterestFieldData(getChannelID(), txlist);
                                    }
                                }
                            }
                        }, progressBar);
                    }
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(toastMessage)) {
                ToastUtils.toast(toastMessage);
            }

            // 重置状态
            pendingWxResponse = null;
        }
    }

    private void slideInLoginPanel() {
        int height = ScreenUtils.getScreenHeight();
        // The panel's Y animates from the screen height to half the height plus 120dp. Example: on
        // a 1920 px screen where 120dp is 360 px, Y goes from 1920 to 1320 over 800 ms.
        slideAnimator = ValueAnimator.ofInt(height, (height>>1)+ ScreenUtils.convertDp2Px(120));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Update View
                int layoutValue = (Integer)animation.getAnimatedValue();
                loginLayout.setY(layoutValue);
            }
        });
        slideAnimator.setDuration(800);
        slideAnimator.start();
        // The panel was set GONE in onCreate and becomes visible only once it starts sliding.
        loginLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {

        // end() jumps to the final value and stops further updates to the panel.
        if (slideAnimator!=null)
            slideAnimator.end();

        // Stored interest data is kept after a failure so a later visit can submit it again.
        if (initSucceeded)
            InterestStore.clearInterestFieldData();

        // Pending messages are removed so that no poll or finish message reaches navigateAfterInit
        // after destruction.
        handler.removeMessages(finishMessage);
        handler.removeMessages(pollMessage);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        LatteReadApplication.detachBroadcastListener(this);

        super.onDestroy();
    }

    class InitHandler extends Handler {
        InitHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored when the injected views are not bound.
            if (startInitText==null)
                return;

            switch (msg.what) {
                case pollMessage:
                    // Once timeUp is set, no further poll is scheduled and the chain stops here.
                    if(timeUp){
                        navigateAfterInit();
                        return;
                    }
                    startInitText.setText(loadingDots(msg.arg1));
                    Message pm = Message.obtain();
                    pm.what = pollMessage;
                    // arg1 counts ticks, and that count feeds loadingDots on the next message.
                    pm.arg1 = msg.arg1+1;
                    handler.sendMessageDelayed(pm, 500);
                    break;
                case finishMessage:
                    // Removing queued polls and forcing timeUp ends the wait early, whatever time
                    // the timer has left.
                    handler.removeMessages(pollMessage);
                    timeUp = true;
                    navigateAfterInit();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddInterestFieldEvent(AddInterestFiledEvent event) {
        // On failure, finishMessage fires after 1 s and shows the failure state. A logged-in
        // success waits 1.5 s and then navigates through navigateAfterInit. A former guest's
        // success goes home immediately.
        initSucceeded = event.isSuccess;
        if( !event.isSuccess ){
            handler.sendEmptyMessageDelayed(finishMessage, 1000);
            ToastUtils.toast("初始化未成功，请再试试~");
        }else {
            if(isLoggedIn){
                handler.sendEmptyMessageDelayed(finishMessage, 1500);
            }else {
                Router.navigate(InterestInitActivity.this, "latte://home/khierarchy.html");
                LatteReadApplication.postBroadCastEvent(new FinishEvent());
                InterestInitActivity.this.finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        // The isFinishing check skips finish() when this activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }
}
