/*
 * Runs the phone-and-password sign-in screen and a WeChat sign-in alternative. One onClick handles
 * most taps by view id: WeChat auth, forgotten password, captcha refresh, password masking or
 * login. login validates the input and sends a LoginParam, and handleLogin reads the reply. The
 * ukey field is shared by captcha loads and login requests, so the key from the latest image is
 * the one sent with the typed code. A WeChat result is picked up in onResume, exchanged for a
 * session and routed the same way as a password login.
 */
package com.talrevio.page.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.image.ImageLoader;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.PhoneTextWatcher;
import com.talrevio.data.param.LoginParam;
import com.talrevio.data.vo.Login;
import com.talrevio.data.vo.Register;
import com.talrevio.data.vo.SImageCode;
import com.talrevio.data.vo.SImageCodeData;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.page.home.knowledge.adapter.TextWatcherAdapter;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.services.base.net.ResultCallback;
import com.talrevio.services.login.LoginService;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEt;
    private EditText passwordEt;
    private EditText passwordCodeEt;
    private ImageView codeImage;
    /**
     * Captcha row: its visibility decides whether login attaches an image code, and handleLogin
     * shows it when the server answers with code "0020".
     */
    private View verifyCodeLayout;
    @InjectView(R.id.view_title_back)
    private View titleBack;
    @InjectView(R.id.textview_title)
    private TextView titleText;
    @InjectView(R.id.relativelayout_title)
    private RelativeLayout titleLayout;
    @InjectView(R.id.view_phone_delete)
    private View phoneDeleteButton;
    private ProgressBar loadingBar = null;

    /**
     * True while the password is masked; the first tap on the eye icon reveals it and flips this
     * to false.
     */
    private boolean passwordVisible = true;
    /**
     * Key for the current captcha image, set either by a refresh or by a "0020" login reply, and
     * sent with the typed code on the next login.
     */
    private String ukey;

    @Override
    protected void onCreate(Bundle bundle) {
        // titleBack, titleText, titleLayout and phoneDeleteButton are never looked up in this
        // class, so initViews depends on them being injected by the time super.onCreate returns.
        setContentView(R.layout.activity_login);
        super.onCreate(bundle);
        initViews();
    }

    private void initViews() {
        codeImage = (ImageView) findViewById(R.id.ic_img_code);
        usernameEt = (EditText) findViewById(R.id.login_username_et);
        usernameEt.addTextChangedListener(new PhoneTextWatcher(usernameEt));
        usernameEt.addTextChangedListener(new UsernameWatcher());
        passwordEt = (EditText) findViewById(R.id.login_password_et);
        passwordCodeEt = (EditText) findViewById(R.id.login_password_code_et);
        verifyCodeLayout = findViewById(R.id.verify_code_lay);
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleLayout.setBackgroundResource(android.R.color.white);
        titleBack.setBackgroundResource(R.drawable.ic_back1);
        titleText.setText("老用户登录");
        titleText.setTextColor(Color.parseColor("#4A4A4A"));

        findViewById(R.id.login_wx_rl).setOnClickListener(this);
        findViewById(R.id.login_forget_tv).setOnClickListener(this);
        findViewById(R.id.ic_refresh).setOnClickListener(this);
        findViewById(R.id.ic_show_pwd).setOnClickListener(this);
        findViewById(R.id.textview_login).setOnClickListener(this);
        findViewById(R.id.ic_show_pwd).setOnClickListener(this);
        codeImage.setOnClickListener(this);
        phoneDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEt.setText("");
            }
        });
        // Sets the clear button's starting state, because UsernameWatcher only reacts to later
        // edits; blank or whitespace-only text hides it.
        if(!TextUtils.isEmpty(usernameEt.getText().toString().trim())){
            phoneDeleteButton.setVisibility(View.VISIBLE);
        }else {
            phoneDeleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id. Any registered view not matched here, which means the login button
     * and the captcha image, falls through to a login attempt.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_wx_rl) {
            AuthManager.getInstance().authLogin(this);
        } else if (view.getId() == R.id.login_forget_tv) {
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            intent.putExtra("phone", usernameEt.getText().toString());
            startActivity(intent);
        } else if (view.getId() == R.id.ic_refresh) {
            // ukey is stored before checkResponse runs, so the key is replaced even when the new
            // image is not loaded.
            apiClient.SIMAGECODE(this, new ResultCallback<SImageCode>() {
                @Override
                public void getResult(SImageCode sImageCode) {
                    SImageCodeData data = sImageCode.getData();
                    ukey = data.getUkey();
                    if (checkResponse(data)) {
                        ImageLoader.loadImage(codeImage, data.getImagecodeUrl());
                    }
                }
            }, loadingBar);
        } else if (view.getId() == R.id.ic_show_pwd) {
            ImageView view1 = (ImageView) findViewById(R.id.ic_show_pwd);
            if (passwordVisible) {
                view1.setImageResource(R.drawable.ic_show_pwd);
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                view1.setImageResource(R.drawable.ic_close_pwd);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = true;
            }
        } else {
            // Spaces are stripped, so "138 0013 8000" reaches login as the 11 characters
            // "13800138000".
            String username = usernameEt.getText().toString().replaceAll(" ", "");
            String password = passwordEt.getText().toString();
            login(username,password);
        }
    }

    /**
     * Checks run in order: the phone must be exactly 11 characters, the password 6 to 21, the
     * phone must satisfy phone_reg, and when the captcha row is shown the code must be 4
     * characters. Any failure shows a toast and sends nothing; for example, a 5-character password
     * stops at the second check.
     */
    private void login(String username,String password) {
        if (username.length() != 11) {
            Toast.makeText(this,getString(R.string.error_input_tel),Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6 || password.length() > 21) {
            Toast.makeText(this,getString(R.string.error_input_pwd),Toast.LENGTH_SHORT).show();
        } else {
            Pattern pattern = Pattern.compile(getString(R.string.phone_reg));
            if(!pattern.matcher(username).find()) {
                Toast.makeText(this,getString(R.string.error_input_tel),Toast.LENGTH_SHORT).show();
                return ;
            }
            LoginParam param = new LoginParam().setPassword(password);
            if (verifyCodeLayout.getVisibility() == View.VISIBLE) {
                String ic = passwordCodeEt.getText().toString();
                if (ic.length() != 4){
                    Toast.makeText(this,getString(R.string.error_img_code),Toast.LENGTH_SHORT).show();
                    return;
                }
                param = param.setImagecode(ic).setUkey(ukey);
            }
            param.setLoginname(username);
            // The call is asynchronous and handleLogin runs on the reply. The dialog is shown
            // after the request and cannot be closed by an outside touch, so it stays until
            // handleLogin dismisses it.
            apiClient.LOGIN(this, param, new ResultCallback<Login>() {
                @Override
                public void getResult(Login login) {
                    handleLogin(login);
                }
            }, loadingBar);
            showLoadingDialog();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * ret must be "0000" before data.code is examined, and only code "0000" stores the session
     * through LoginService. On success, haveTx of 0 opens SelectInterestActivity; any other value
     * broadcasts FinishEvent and routes home. The first branch returns before the closing
     * dismissLoadingDialog, which every other non-null path reaches.
     */
    private void handleLogin(Login login) {
        if (login == null) {
            dismissLoadingDialog();
        } else {
            if (!login.getRet().equals("0000")) {
                if (login.getData() != null) {
                    Toast.makeText(this,login.getData().getDesc(),Toast.LENGTH_SHORT).show();
                }
            }
            else {
                if (login.getData().getCode().equals("0000")) {
                    LoginService.updateLoginData(login.getData().getToken(), login.getData().getUser().getUserid(),login.getData());
                    if(login.getData() != null && login.getData().haveTx == 0){
                        startActivity(new Intent(this, SelectInterestActivity.class));
                        finish();
                        return;
                    }else{
                        LatteReadApplication.postBroadCastEvent(new FinishEvent());
                        Router.navigate(this, "latte://home/khierarchy.html");
                        finish();
                    }
                }
                else {
                    //显示验证码验证
                    if (login.getData().getCode().equals("0020")) {
                        // A "0020" code shows the captcha row, loads this reply's image and keeps
                        // its ukey for the next attempt; the desc toast below appears for every
                        // non-success code.
                        verifyCodeLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(codeImage, login.getData().getImagecodeUrl());
                        ukey = login.getData().getUkey();
                    }
                    Toast.makeText(this,login.getData().getDesc(),Toast.LENGTH_SHORT).show();
                }
            }
            dismissLoadingDialog();
        }
    }

    /**
     * pendingWxResponse is inherited and read here, so a WeChat auth result is handled when this
     * screen returns to the foreground. A denial shows a toast, ERR_OK exchanges the token through
     * WechatToken, and any other errCode shows nothing. Clearing the field afterwards stops a
     * later resume from handling the same response twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(pendingWxResponse != null && pendingWxResponse instanceof SendAuth.Resp) {
            String message = "";
            switch (pendingWxResponse.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    message = "授权未成功";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    String token = ((SendAuth.Resp) pendingWxResponse).token;
                    Logger.i(LoginActivity.class.getSimpleName(), "授权成功");
                    apiClient.WechatToken(this, token, new ResultCallback<Register>() {
                        @Override
                        public void getResult(Register register) {
                            // The reply is accepted when checkResponse passes or when data.code is
                            // "0028"; both paths store the session and route like a password
                            // login, and otherwise only the dialog is dismissed.
                            if((register != null && checkResponse(register.getData())) ||
                                    ((register != null && register.getData() != null && "0028".equals(register.getData().getCode())))) {
                                LoginService.updateLoginData(register.getData().getToken(), register.getData().getUser().getUserid(),register.getData());
                                if(register.getData() != null && register.getData().haveTx == 0){
                                    Intent intent = new Intent(LoginActivity.this, SelectInterestActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    LatteReadApplication.postBroadCastEvent(new FinishEvent());
                                    Router.navigate(LoginActivity.this, "latte://home/khierarchy.html");
                                    finish();
                                }
                            } else {
                                dismissLoadingDialog();
                            }
                        }
                    }, loadingBar);
                    showLoadingDialog();
                    loadingDialog.setCanceledOnTouchOutside(false);
                    break;
            }

            if(!TextUtils.isEmpty(message)) {
                ToastUtils.toast(message);
            }
            pendingWxResponse = null;
        }
    }

    /**
     * Keeps the clear button visible exactly when the field holds non-whitespace text.
     */
    private class UsernameWatcher extends TextWatcherAdapter {

        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(s.toString().trim())){
                phoneDeleteButton.setVisibility(View.VISIBLE);
            }else {
                phoneDeleteButton.setVisibility(View.GONE);
            }
        }

    }
}
