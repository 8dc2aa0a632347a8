/*
 * Collects and confirms a new password for a reset whose parameters come in the launching Intent,
 * then completes the reset and signs the user in. onCreate reads the ResetPwdParam; onClick either
 * toggles masking on one of the two fields or, on Next, validates both entries and sends them in
 * that param. A successful reply stores the session, broadcasts FinishEvent and routes to the home
 * page.
 */
package com.talrevio.page.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.router.Router;
import com.talrevio.data.param.ResetPwdParam;
import com.talrevio.data.vo.ResetPwd;
import com.talrevio.data.vo.ResetPwdData;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.BaseActivity;
import com.talrevio.services.base.net.ResultCallback;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "PwdVerifyActivity")
public class PwdVerifyActivity extends BaseActivity implements View.OnClickListener {
    private EditText pwdEt;
    private EditText pwdConfirmEt;
    private ProgressBar progressBar;

    /**
     * The launching Intent must carry extras holding a ResetPwdParam under "DATA"; both passwords
     * are written into this object before the request.
     */
    private ResetPwdParam resetParam;
    @InjectView(R.id.view_title_back)
    private View titleBack;
    @InjectView(R.id.textview_title)
    private TextView titleText;
    @InjectView(R.id.relativelayout_title)
    private RelativeLayout titleLayout;

    /**
     * Each flag is true while its field is masked; a tap on the matching eye icon reveals the text
     * and sets it false, and a second tap masks it again.
     */
    private boolean confirmVisible = true;
    private boolean passwordVisible = true;
    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_pwd_verify);
        // The title views are injected, not looked up here, so they must be set once
        // super.onCreate returns and before the listeners below are attached.
        super.onCreate(bundle);
        resetParam = (ResetPwdParam) getIntent().getExtras().getSerializable("DATA");
        pwdEt = (EditText) findViewById(R.id.forget_password_et);
        pwdConfirmEt = (EditText) findViewById(R.id.forget_password_et1);     // 第二个密码框
        progressBar = (ProgressBar) findViewById(R.id.progress);

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleLayout.setBackgroundResource(android.R.color.white);
        titleBack.setBackgroundResource(R.drawable.ic_back1);
        titleText.setText("重置密码");
        titleText.setTextColor(Color.parseColor("#4A4A4A"));
        findViewById(R.id.textview_next).setOnClickListener(this);
        findViewById(R.id.ic_show_pwd).setOnClickListener(this);
        findViewById(R.id.ic_show_pwd1).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ic_show_pwd) {
            if(passwordVisible){
                passwordVisible = false;
                pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                findViewById(R.id.ic_show_pwd).setBackgroundResource(R.drawable.ic_show_pwd);
            }else{
                passwordVisible = true;
                pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                findViewById(R.id.ic_show_pwd).setBackgroundResource(R.drawable.ic_close_pwd);
            }
        } else if(view.getId() == R.id.ic_show_pwd1){
            if(confirmVisible){
                confirmVisible = false;
                pwdConfirmEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                findViewById(R.id.ic_show_pwd1).setBackgroundResource(R.drawable.ic_show_pwd);
            }else{
                confirmVisible = true;
                pwdConfirmEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                findViewById(R.id.ic_show_pwd1).setBackgroundResource(R.drawable.ic_close_pwd);
            }
        }
        else if (view.getId() == R.id.textview_next) {
            // Both entries must be 6 to 20 characters and equal: a 21-character password, or
            // "abcdef" against "abcdeg", is rejected with a toast and nothing is sent.
            String pwd = pwdEt.getText().toString();
            String pwdConfirm = pwdConfirmEt.getText().toString();
            if (pwd.length() < 6 || pwd.length() > 20) {
                Toast.makeText(this,getString(R.string.error_input_pwd),Toast.LENGTH_SHORT).show();
            } else if (pwdConfirm.length() < 6 || pwdConfirm.length() > 20) {
                Toast.makeText(this,getString(R.string.error_input_pwd),Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(pwdConfirm)) {
                Toast.makeText(this, getString(R.string.error_input_pwd_verify), Toast.LENGTH_SHORT).show();
            } else {
                // The setters chain, so both passwords land in the param received in onCreate,
                // which is then sent as is.
                resetParam.setPwd1(pwd).setPwd2(pwdConfirm);
                apiClient.RESETPWD(this, resetParam, new ResultCallback<ResetPwd>() {
                    @Override
                    public void getResult(ResetPwd resetPwd) {
                        ResetPwdData data = resetPwd.getData();
                        if (checkResponse(data)) {
                            // A reply without a user still stores the token, with an empty string
                            // as the user id.
                            LoginService.updateLoginData(data.getToken(), (data.getUser() != null ? data.getUser().getUserid() : ""),data);
                            Toast.makeText(getBaseContext(), "重置密码完成,登录成功", Toast.LENGTH_SHORT).show();
                            // The FinishEvent broadcast and home route repeat LoginActivity's
                            // success path; when checkResponse fails, nothing further happens
                            // here.
                            LatteReadApplication.postBroadCastEvent(new FinishEvent());
                            Router.navigate(PwdVerifyActivity.this, "latte://home/khierarchy.html");
                            finish();
                        }
                    }
                }, progressBar);
            }
        }
    }
}
