/*
 * Registers a new account on an Android screen from a phone number, an SMS code and a password,
 * and can also finish a WeChat sign-in. Tapping the send button validates the number and calls the
 * SMS endpoint; a success stores the returned key and starts a 60-second countdown, while error
 * code 0008 reveals an image-code row that later requests must fill in. Submitting validates every
 * field and sends the stored SMS key with the registration, and on success converts the response
 * to login data, saves it, and routes home. The visibility of the image-code row acts as the
 * shared flag for whether an image code is required.
 */
package com.talrevio.page.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.AppConfig;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.image.ImageLoader;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.PhoneTextWatcher;
import com.talrevio.data.param.RegisterParam;
import com.talrevio.data.param.SendSMSParam;
import com.talrevio.data.vo.BaseData;
import com.talrevio.data.vo.LoginData;
import com.talrevio.data.vo.Register;
import com.talrevio.data.vo.RegisterData;
import com.talrevio.data.vo.SImageCode;
import com.talrevio.data.vo.SImageCodeData;
import com.talrevio.data.vo.SendSMS;
import com.talrevio.data.vo.SendSMSData;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.guide.InterestStore;
import com.talrevio.page.home.mine.detail.MineLatteArticleActivity;
import com.talrevio.page.welcome.WelcomeActivity;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.base.net.ResultCallback;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;
import com.talrevio.page.wechat.AuthManager;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@PageTrack(pageName = "RegisterActivity")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the progress view to every request; this class never assigns it, so each call
     * receives null.
     */
    private ProgressBar progressBar = null;
    /**
     * Key from the last successful SMS send, sent back with the registration; stays null until a
     * send succeeds.
     */
    private String smsUkey;
    /**
     * Key of the current image code; replaced by the refresh response and by every failed SMS
     * response, so it matches the picture last loaded.
     */
    private String imageCodeKey;
    /**
     * 60,000 ms in total with 1,000 ms ticks; a single timer belongs to the activity.
     */
    private final SendCodeCountDown countDownTimer = new SendCodeCountDown(60000L, 1000L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, since initViews looks up views in the inflated layout.
        initViews();
    }

    private EditText usernameInput;
    private EditText smsCodeInput;
    private EditText imageCodeInput;
    private EditText passwordInput;
    private ImageView imageCodeView;
    private TextView sendCodeButton;
    private View verifyCodeLayout;

    /**
     * True while the password is masked: the first tap sets it false and shows plain text, and
     * each further tap flips it back.
     */
    private boolean passwordVisible = true;

    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.register_username);
        usernameInput.requestFocus();
        // The field may hold spaces, which requestSmsCode and register strip before the
        // 11-character length check.
        usernameInput.addTextChangedListener(new PhoneTextWatcher(usernameInput));
        smsCodeInput = (EditText) findViewById(R.id.register_code);
        imageCodeInput = (EditText) findViewById(R.id.et_img_code);
        passwordInput = (EditText) findViewById(R.id.register_password);
        imageCodeView = (ImageView) findViewById(R.id.ic_img_code);
        sendCodeButton = (TextView) findViewById(R.id.register_code_get);
        verifyCodeLayout = findViewById(R.id.verify_code_lay);

        // Starts on the closed-eye icon to match the masked state in passwordVisible.
        findViewById(R.id.ic_show_pwd).setBackgroundResource(R.drawable.ic_close_pwd);
        findViewById(R.id.ic_show_pwd).setOnClickListener(this);

        findViewById(R.id.relativelayout_title).setBackgroundResource(android.R.color.white);
        findViewById(R.id.view_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.textview_title)).setText("新用户注册");
        ((TextView)findViewById(R.id.textview_title)).setTextColor(Color.parseColor("#4A4A4A"));
        findViewById(R.id.view_title_back).setBackgroundResource(R.drawable.ic_back1);
        // The agreement row opens an article screen, selecting the article through the
        // KEY_ARTICLE_ID extra.
        findViewById(R.id.linearlayout_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, MineLatteArticleActivity.class);
                intent.putExtra("KEY_ARTICLE_ID", "20");
                startActivity(intent);
            }
        });
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; any view not matched by an earlier branch falls into the final
        // else and submits the registration.
        if (view.getId()==R.id.ic_show_pwd){
            if (passwordVisible){
                passwordVisible = false;
                // HideReturnsTransformationMethod shows the characters as typed, revealing the
                // password.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                findViewById(R.id.ic_show_pwd).setBackgroundResource(R.drawable.ic_show_pwd);
            }else {
                passwordVisible = true;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                findViewById(R.id.ic_show_pwd).setBackgroundResource(R.drawable.ic_close_pwd);
            }
        }else if (view.getId() == R.id.register_code_get) {
            requestSmsCode(usernameInput.getText().toString());
            // Focus moves to the SMS field even when requestSmsCode returned early on invalid
            // input.
            smsCodeInput.requestFocus();
        } else if (view.getId()==R.id.login_wx_rl) {
            AuthManager.getInstance().authLogin(this);
        } else if (view.getId() == R.id.ic_refresh) {
            // Fetches a fresh image code; the key is stored before checkResponse, so it is
            // replaced even when the picture is not shown.
            apiClient.SIMAGECODE(this, new ResultCallback<SImageCode>() {
                @Override
                public void getResult(SImageCode result) {
                    SImageCodeData data = result.getData();
                    imageCodeKey = data.getUkey();
                    if (checkResponse(data)) {
                        BitmapUtils.setBitmap2ImageView(data.getImagecodeUrl(),
                                imageCodeView, 0);
                    }
                    dismissLoadingDialog();
                }
            }, progressBar);
            // The dialog is shown after the request is queued and dismissed inside the callback.
            showLoadingDialog(false);
        } else {
            register(usernameInput.getText().toString(),
                    passwordInput.getText().toString(), smsCodeInput.getText().toString());
        }
    }

    private void requestSmsCode(String phoneNumber) {

        // Spaces are removed first, so a 13-character entry holding two spaces becomes 11
        // characters and passes the length check.
        String phoneNumber2 = phoneNumber.replaceAll(" ", "");
        if (phoneNumber2.length() != 11) {
            Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
            return ;
        }
        // find() accepts a match anywhere in the string unless the resource pattern anchors
        // itself.
        Pattern pattern = Pattern.compile(getString(R.string.phone_reg));
        Matcher matcher = pattern.matcher(phoneNumber2);
        if (!matcher.find()) {
            Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
            return;
        }
        SendSMSParam param = new SendSMSParam().setMobile(phoneNumber2).setType("0");
        // The row becomes visible only after a 0008 response; from then on each request needs a
        // 4-character image code plus its key.
        if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
            String imageCode = imageCodeInput.getText().toString();
            if (imageCode.length() != 4) {
                Toast.makeText(this, getString(R.string.error_img_code), Toast.LENGTH_SHORT).show();
                return;
            } else {
                param.setImagecode(imageCode).setUkey(imageCodeKey);
            }
        }
        apiClient.SENDSMS(this, param, new ResultCallback<SendSMS>() {
            @Override
            public void getResult(SendSMS result) {
                SendSMSData data = result.getData();
                // Only code 0000 counts as success: the key is kept for register and the countdown
                // disables the button.
                if (data.getCode().equals("0000")) {
                    smsUkey = data.getUkey();
                    countDownTimer.start();
                    Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    // On any other code a new image is loaded and its key replaces imageCodeKey;
                    // 0008 also reveals the image row, while other codes show the server
                    // description.
                    if (data.getCode().equals("0008")) {
                        verifyCodeLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getBaseContext(), data.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    ImageLoader.loadImage(imageCodeView, data.getImagecodeUrl());
                    imageCodeKey = data.getUkey();
                }
                dismissLoadingDialog();
            }
        }, progressBar);
        showLoadingDialog(false);
    }





    /**
     * Checks run in order: phone length, password length, phone pattern, SMS code length, then the
     * image code when its row is shown; each failure shows a toast and returns before any request.
     */
    private void register(String mobile, String pwd, String smsCode) {
        mobile = mobile.replaceAll(" ", "");
        if (mobile.length() != 11) {
            Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length must be 6 to 21 inclusive: 5 characters is rejected, 21 accepted, 22 rejected.
        if (pwd.length() < 6 || pwd.length() > 21) {
            Toast.makeText(this, getString(R.string.error_input_pwd), Toast.LENGTH_SHORT).show();
            return;
        }

        Pattern pattern = Pattern.compile(getString(R.string.phone_reg));
        Matcher matcher = pattern.matcher(mobile);
        if (!matcher.find()) {
            Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
            return;
        }
        if (smsCode.length() != 4) {
            Toast.makeText(this, getString(R.string.error_sms_code), Toast.LENGTH_SHORT).show();
            return;
        }
        RegisterParam param = new RegisterParam()
                .setLoginname(mobile)
                .setSmscode(smsCode)
                .setUkey(smsUkey)
                .setPassword(pwd);
        if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
            String imageCode = imageCodeInput.getText().toString();
            // When the image row is visible, a code that is not exactly 4 characters blocks the
            // request.
            if (imageCode.length() != 4) {
                Toast.makeText(this, getString(R.string.error_img_code), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        param.setDeviceID(AppConfig.deviceId);
        apiClient.REGISTER(this, param, new ResultCallback<Register>() {
            @Override
            public void getResult(Register result) {
                RegisterData data = result.getData();
                // After a successful registration the result of saving decides between going home
                // and returning to the welcome screen.
                if (checkResponse(data)) {
                    Toast.makeText(getBaseContext(), "注册完成,登录成功", Toast.LENGTH_SHORT).show();

                    if (saveLoginData(data)) {
                        // The FinishEvent is posted through the application before routing home
                        // and closing this screen.
                        LatteReadApplication.postBroadCastEvent(new FinishEvent());
                        Router.navigate(RegisterActivity.this, "latte://home/khierarchy.html");
                        finish();
                    } else {
                        ToastUtils.toast("登录失败，请重新登录");
                        startActivity(new Intent(RegisterActivity.this, WelcomeActivity.class));
                        finish();
                    }
                } else {
                    ToastUtils.toast("注册失败：" + data.getDesc());
                }
                dismissLoadingDialog();
            }
        }, progressBar);
        showLoadingDialog(false);
    }


    /**
     * Copies RegisterData into LoginData by serialising it with fastjson and parsing the text
     * back, so fields are matched by name. Returns false for null input or when parsing or saving
     * throws; a null parse result returns true but saves nothing.
     */
    private boolean saveLoginData(RegisterData data) {
        boolean result = false;
        if (data == null) {
            return result;
        }
        String string = JSONObject.toJSONString(data);
        try {
            LoginData login = JSON.parseObject(string, LoginData.class);
            result = true;
            if(login != null) {
                LoginService.updateLoginData(login.getToken(), login.getUser().getUserid(), login);
                String interest = InterestStore.getInterestFieldData();
                if (!TextUtils.isEmpty(interest)) {
                    // Interest data gathered earlier is stored under the current channel id once a
                    // user is saved.
                    InterestStore.addInterestFieldData(getChannelID(), interest);
                }
            }
        } catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * A non-static inner class, so its callbacks can reach sendCodeButton.
     */
    class SendCodeCountDown extends CountDownTimer {

        public SendCodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Integer division of the remaining milliseconds: 59,500 ms shows "59s". Each tick
            // keeps the button disabled.
            sendCodeButton.setText(l / 1000 + "s");
            sendCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label, letting the user request another code.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取");
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // pendingWxResponse is a field inherited from BaseActivity; it is cleared at the end of
        // this block, so each response is handled only once.
        if (pendingWxResponse != null) {
            String content = "";
            switch (pendingWxResponse.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    // The token field of the auth response is passed on as the code for the token
                    // exchange.
                    String code = ((SendAuth.Resp) pendingWxResponse).token;
                    Logger.i("RegisterActivity", "授权成功");
                    apiClient.WechatToken(this, code, new ResultCallback<Register>() {
                        @Override
                        public void getResult(Register result) {
                            Logger.d("微信返回", result.getApi());
                            // Accepts either a passing checkResponse or code 0028, then saves the
                            // login and routes home the same way registration does.
                            if (checkResponse(result.getData()) || "0028".equals(result.getData().getCode())) {
                                LoginService.updateLoginData(result.getData().getToken(), result.getData().getUser().getUserid(), result.getData());
                                String interest = InterestStore.getInterestFieldData();
                                if (!TextUtils.isEmpty(interest)) {
                                    InterestStore.addInterestFieldData(getChannelID(), interest);
                                }
                                Router.navigate(RegisterActivity.this, "latte://home/khierarchy.html");
                                LatteReadApplication.postBroadCastEvent(new FinishEvent());
                                finish();
                            } else {
                                ToastUtils.toast("登录失败，请退出重新登录");
                            }
                            dismissLoadingDialog();
                        }
                    }, progressBar);
                    showLoadingDialog(true);
                    break;
                }
                // A cancelled auth is ignored quietly, a denied one shows a toast, and any other
                // error code shows nothing.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    content = "授权未成功";
                    break;
            }
            if (!TextUtils.isEmpty(content)) {
                ToastUtils.toast(content);
            }
            pendingWxResponse = null;
        }
    }

}
