/*
 * Password-reset screen that takes a phone number, requests an SMS code, verifies it and, on
 * success, opens PwdVerifyActivity with the phone and the server key. The server's ukey lives in
 * one field: every image-code and SMS response overwrites it, and verification sends the latest
 * value. When the SMS request answers with code 0008, an image captcha appears, and from then on
 * its four characters must accompany each SMS request. A successful send starts a 60-second
 * countdown that disables the get-code button, and a FinishEvent closes the screen.
 */
package com.talrevio.page.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.image.ImageLoader;
import com.talrevio.component.utils.KeyboardUtils;
import com.talrevio.component.widget.PhoneTextWatcher;
import com.talrevio.data.param.ResetPwdParam;
import com.talrevio.data.param.SendSMSParam;
import com.talrevio.data.param.VerifySmsCodeParam;
import com.talrevio.data.vo.SImageCode;
import com.talrevio.data.vo.SImageCodeData;
import com.talrevio.data.vo.SendSMS;
import com.talrevio.data.vo.SendSMSData;
import com.talrevio.data.vo.VerifySmsCode;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.home.knowledge.adapter.TextWatcherAdapter;
import com.talrevio.services.base.net.ResultCallback;
import com.latteread3.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private EditText phoneEdit;

    private EditText codeEdit;

    private EditText imageCodeEdit;

    private TextView getCodeButton;

    private ImageView imageCodeView;

    @InjectView(R.id.view_title_back)
    private View backButton;

    @InjectView(R.id.textview_title)
    private TextView titleView;

    @InjectView(R.id.relativelayout_title)
    private RelativeLayout titleLayout;

    @InjectView(R.id.framelayout_password_code)
    private FrameLayout imageCodeLayout;

    @InjectView(R.id.view_phone_delete)
    private View clearPhoneButton;

    /**
     * Runs for 60 s with one tick per second; the button label shows the seconds left.
     */
    private final SmsCountDownTimer countDownTimer = new SmsCountDownTimer(60000, 1000);

    private String phone;
    private int retryCount = 0;
    private String ukey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpwd);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Optional prefilled phone from the caller, with spaces removed before it is shown.
            phone = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                phone = phone.replace(" ", "").trim();
            }
        }
        initViews();
        LatteReadApplication.attachBroadcastListener(this);
    }

    private void initViews(){
        progressBar = (ProgressBar) findViewById(R.id.progress);
        phoneEdit = (EditText) findViewById(R.id.forget_username_et);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));
        phoneEdit.addTextChangedListener(new ClearButtonWatcher());
        // The watchers are added before this setText, so the prefilled phone already passes
        // through both of them.
        phoneEdit.setText(phone);
        codeEdit = (EditText) findViewById(R.id.register_code);
        imageCodeEdit = (EditText) findViewById(R.id.login_password_code_et);
        getCodeButton = (TextView) findViewById(R.id.register_code_get);
        imageCodeView = (ImageView) findViewById(R.id.ic_img_code);

        // The captcha stays hidden until an SMS request is answered with code 0008.
        imageCodeLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleLayout.setBackgroundResource(android.R.color.white);

        backButton.setBackgroundResource(R.drawable.ic_back1);
        titleView.setText("重置密码");
        titleView.setTextColor(Color.parseColor("#4A4A4A"));;
        // These views share the activity's onClick, which picks an action by view id.
        findViewById(R.id.ic_refresh).setOnClickListener(this);
        findViewById(R.id.textview_next).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textview_next) {
            String phone = phoneEdit.getText().toString().trim();
            submitForm(phone);
        } else if (v.getId() == R.id.ic_img_code) {
            loadImageCode();
        } else if (v.getId() == R.id.ic_refresh) {
            loadImageCode();
        } else if (v.getId() == R.id.register_code_get) {
            // Focus moves to the code field and the keyboard opens even if the phone check in
            // sendSmsCode then fails.
            codeEdit.requestFocus();
            KeyboardUtils.showSoftInput(codeEdit);
            sendSmsCode(phoneEdit.getText().toString());
        }
    }

    /**
     * Request code 1 is used for the result. The ResetPwdParam carrying the verified ukey and
     * phone goes in as a Serializable extra named DATA.
     */
    private void openVerifyPage(String phone, VerifySmsCode response){
        Intent intent = new Intent(this, PwdVerifyActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("DATA", new ResetPwdParam()
                .setUkey(response.getData().getUkey())
                .setMobile(phone));

        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    private void submitForm(String phone) {
        // A number typed with spaces is reduced to its characters without spaces; it must be
        // exactly 11 long and then match the phone_reg pattern through find().
        phone = phone.replaceAll(" ", "");

        if (phone.length() != 11) {
            Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Pattern p = Pattern.compile(getString(R.string.phone_reg));
            Matcher m = p.matcher(phone);
            if (!m.find()) {
                Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String code = codeEdit.getText().toString();
        // The SMS code must be exactly four characters; otherwise no request is sent.
        if (code.length() != 4) {
            Toast.makeText(this, getString(R.string.error_sms_code), Toast.LENGTH_SHORT).show();
            return;
        }

        final VerifySmsCodeParam verifyParam = new VerifySmsCodeParam()
                .setUkey(ukey)
                .setSmscode(code)
                .setMobile(phone);
        // ukey is whatever the last SMS or image-code response stored, and stays null if neither
        // has answered yet.
        apiClient.VERIFYSMSCODE(this, verifyParam, new ResultCallback<VerifySmsCode>() {
            @Override
            public void getResult(final VerifySmsCode response) {
                // Only a response that checkResponse accepts opens the next page, using the phone
                // that was actually sent.
                if(checkResponse(response.getData())){
                    openVerifyPage(verifyParam.getMobile(), response);
                }
            }
        }, progressBar);
    }

    private void loadImageCode() {
        apiClient.SIMAGECODE(this, new ResultCallback<SImageCode>() {
            @Override
            public void getResult(SImageCode response) {
                SImageCodeData data = response.getData();
                // ukey is stored before the check, so even a rejected response replaces the key
                // that later requests use.
                ukey = data.getUkey();
                if(checkResponse(data)){
                    ImageLoader.loadImage(imageCodeView, data.getImagecodeUrl());
                }
            }
        }, progressBar);
    }

    private void sendSmsCode(String phone) {
        phone = phone.replaceAll(" ", "");
        if (phone.length() != 11) {
            Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Pattern p = Pattern.compile(getString(R.string.phone_reg));
            Matcher m = p.matcher(phone);
            if (!m.find()) {
                Toast.makeText(this, getString(R.string.error_input_tel), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Sends type "1" and the current ukey with the phone; the image code is added only while
        // the captcha is showing.
        SendSMSParam sendSMSParam = new SendSMSParam()
                .setMobile(phone)
                .setType("1")
                .setUkey(ukey);

        // While the captcha is visible, its code must be exactly four characters or the SMS
        // request is not sent.
        if(imageCodeLayout.getVisibility() != View.GONE){
            if(imageCodeEdit.getText().toString().length() != 4){
                Toast.makeText(this, getString(R.string.error_img_code), Toast.LENGTH_SHORT).show();
                return;
            }else{
                sendSMSParam.setImagecode(imageCodeEdit.getText().toString());
            }
        }

        apiClient.SENDSMS(this, sendSMSParam, new ResultCallback<SendSMS>() {

            @Override
            public void getResult(SendSMS response) {
                SendSMSData data = response.getData();
                // Stored before the code check, so every answer updates the key that the next
                // request uses.
                ukey = data.getUkey();
                // 0000 starts the countdown, 0008 shows the captcha using the image URL from this
                // response, and any other code shows the server's description.
                if (data.getCode().equals("0000")) {
                    countDownTimer.start();
                    Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                } else if ("0008".equals(data.getCode())) {
                    imageCodeLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(imageCodeView, data.getImagecodeUrl());
                } else {
                    Toast.makeText(getBaseContext(), data.getDesc(), Toast.LENGTH_SHORT).show();
                }

            }

        }, progressBar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event){
        // isFinishing prevents calling finish again when the activity is already closing.
        if(!isFinishing()) finish();
    }

    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With 59000 ms left the button shows 59s, and it stays disabled until onFinish.
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the 60 s have passed.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取");
        }
    }
    private class ClearButtonWatcher extends TextWatcherAdapter {
        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed text decides visibility, so a field holding only spaces hides the clear
            // button.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                clearPhoneButton.setVisibility(View.VISIBLE);
            } else {
                clearPhoneButton.setVisibility(View.GONE);
            }
        }
    }

}
