/*
 * Runs the launch screen: it starts a five-second skip countdown and a start-data request
 * together, and the request's listener hands the result to updateAppData. updateAppData stores the
 * splash image and routing values, and then either shows an update dialog, which cancels the
 * countdown, or moves on. jumpToNextPage decides where to go next. It returns false and leaves the
 * welcome page in nextIntent for the caller to start, or it routes to the home URL itself,
 * finishes, and returns true. The countdown's end and a tap on the count text both go through that
 * same hand-off, and onDestroy cancels the timer so neither fires after the screen is gone.
 */
package com.talrevio.page.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.talrevio.component.AppConfig;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.receiver.UpdateHuaweiTokenApi;
import com.talrevio.component.widget.dialog.CommonDialog;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.welcome.callback.StartDataListener;
import com.talrevio.page.welcome.data.StartData;
import com.talrevio.page.welcome.data.StartDataAppVersion;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.track.TrackManager;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@PageTrack(pageName = "StartActivity")
public class StartActivity extends BaseActivity {
    public static String TAG = "StartActivity";
    static volatile int counter = 0;
    @InjectView(R.id.first_page)
    private ImageView firstPageImage;
    @InjectView(R.id.tv_count)
    private TextView countText;
    private Intent nextIntent;
    private StartDataListener dataListener;
    private StartDataAppVersion appVersion;
    private CommonDialog.Builder updateDialogBuilder;
    private CommonDialog updateDialog;

    /**
     * Lasts 5000 ms and ticks every 1000 ms, so the count label shows whole seconds left before
     * the automatic jump.
     */
    private CountDownTimer skipTimer = new SkipTimer(5000, 1000);

    private StartDataRequester startDataRequester = new StartDataRequester();
    public String firstTxOneId;
    public String location;
    private int permissionRequestCode = 2017;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base class
        // runs.
        setContentView(R.layout.activity_welcome);//首发图标页面
        super.onCreate(savedInstanceState);
        TRANSPARENT();
        dataListener = new StartDataListener(this);
        startLoading();

        requestPhonePermission();

        findViewById(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipTimer.cancel();
                // A false result means the welcome page was chosen and stored in nextIntent, so it
                // is started here.
                if (!jumpToNextPage()) {
                    startActivity(nextIntent);
                    finish();
                }
            }
        });

        // Only devices whose manufacturer matches HUAWEI (in any letter case) connect the HMS
        // agent; every other device reports an empty token string instead.
        if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int i) {
                    Logger.info("hmsdev", "HMS connect end:" + i);
                }
            });
        } else {//非华为终端，上报空的华为 token
            UpdateHuaweiTokenApi api = new UpdateHuaweiTokenApi();
            api.setHuaWeiToken("");
            OkHttpNet.getInstance().asyncSendRequest(api.prepareRequest(), new ResponseListener() {
                @Override
                public void onSuccess(NRequest request, NResponse response) {
                    Logger.info(TAG, "onToken onSuccess :" + response.getResultCode());
                }

                @Override
                public void onFailed(NRequest request, String msg) {
                    Logger.info(TAG, "onToken onSuccess :" + msg);

                }

                @Override
                public boolean needRunUIThread() {
                    return false;
                }

                @Override
                public void onBadNetWork(NRequest request) {

                }
            });
        }
        TrackManager.getInstance().forceUploadTrackData();
    }

    private void requestPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(StartActivity.this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request is made unless Android offers a rationale, that is, unless the user
                // has denied it before; then only a toast asks them to allow it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    // The code 2017 from permissionRequestCode tags this request.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
                } else {
                    ToastUtils.toast("您已禁止获取手机识别码的权限，为了更好体验，请您开启相应权限");
                }
            }
        }
    }

    private void startLoading() {
        // The timer starts before the request is sent, so the jump happens after five seconds even
        // if the response never arrives.
        skipTimer.start();
        startDataRequester.requestAppStartData(dataListener);
    }

    class SkipTimer extends CountDownTimer {
        public SkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Integer division drops the remainder: 3400 ms left shows "3 跳过".
            countText.setText((l / 1000) + " 跳过");
        }

        @Override
        public void onFinish() {
            // nextIntent is only set by an earlier jumpToNextPage that chose the welcome page, so
            // that choice is reused without routing again.
            if (nextIntent != null) {
                startActivity(nextIntent);
                finish();
            } else if (!jumpToNextPage()) {
                startActivity(nextIntent);
                finish();
            }
        }
    }

    /**
     * Receives null data on a failed request or failed parse. The image, head-image base URL,
     * location and tab id are stored before the version check, because jumpToNextPage later reads
     * location and firstTxOneId.
     */
    public void updateAppData(StartData data, String errorInfo) {
        if (data != null) {
            BitmapUtils.setBitmap2ImageView(data.leadpic, firstPageImage, 0);
            AppConfig.userHeadBaseUrl = data.updateuserimgip;
            location = data.locationLK;
            firstTxOneId = data.firstTxoneid;
            appVersion = data.appVersion;
            if (appVersion != null) {
                // This is a plain string comparison: against "3.2.0" the third character '1' < '2'
                // gives a negative result, so the dialog is shown.
                if ("3.1.0".compareToIgnoreCase(appVersion.version) < 0) {
                    // The countdown is stopped so the timer cannot leave the page while the user
                    // reads the dialog.
                    skipTimer.cancel();
                    updateDialogBuilder = new CommonDialog.Builder(this);
                    updateDialogBuilder.setTitle(appVersion.version + "新版本驾到");
                    // Each "\r\n"-separated line becomes one list entry. For example,
                    // "Faster\r\nFixes" gives two entries and, below, two star icons.
                    String[] contentArray = data.appVersion.content.split("\r\n");
                    List<String> contentList = Arrays.asList(contentArray);
                    updateDialogBuilder.setContentList(contentList);
                    List<Integer> contentPicIdList = new ArrayList<>();
                    for (int i = 0; i < contentArray.length; i++) {
                        contentPicIdList.add(R.drawable.ic_svg_star);
                    }
                    updateDialogBuilder.setContentPicIdList(contentPicIdList);
                    updateDialogBuilder.setButtonCLickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(appVersion.url);
                            intent.setData(content_url);
                            startActivity(intent);
                            if (!"1".equals(appVersion.updatetype)) {
                                updateDialog.dismiss();
                            }
                        }
                    });
                    if ("1".equals(appVersion.updatetype)) {
                        updateDialogBuilder.hideCloseBtn(true);
                    }
                    updateDialog = updateDialogBuilder.create();
                    updateDialog.show();
                } else if (!LoginService.enabled) {
                    jumpToNextPage();
                }
            }
        } else {
            Logger.info(TAG, "updateAppData() error:" + errorInfo);
            if (!LoginService.enabled) {
                jumpToNextPage();
            }
        }
    }

    /*
    * jump to next page
    * 需要刷新页面跳转到引导界面，不需要刷新则跳转到首页
    * */
    private boolean jumpToNextPage() {
        boolean jumped = false;
        boolean needRefresh = LoginService.needRefresh();
        Logger.info(TAG, "need Refresh:" + needRefresh);
        // Every call clears LoginService.enabled before choosing a destination.
        LoginService.enabled = false;
        if (LoginService.needRefresh()) {
            jumped = false;
            nextIntent = new Intent(this, WelcomeActivity.class);
        } else {
            jumped = true;
            URL url = new URL("latte://home/khierarchy.html");
            // A location of "1" sets Router.lastNavigatedUrl to the knowledge page before
            // navigating to the hierarchy page.
            if ("1".equals(location)) {
                Router.lastNavigatedUrl = "latte://home/knowledge.html";
            }
            // firstTxOneId comes from the start data and is null if that data has not arrived.
            url.addParameter("KEY_HIERARCHY_TAG_INDEX", firstTxOneId);
            try {
                // Launch extras are passed on as URL parameters. If any exception occurs, the loop
                // stops copying the remaining extras, but navigation still goes ahead.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null && !bundle.isEmpty()) {
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        url.addParameter(key, bundle.getString(key));
                    }
                }
            } catch (Exception e) {
            }
            Router.navigate(this, url.toString());
            finish();
        }
        return jumped;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps SkipTimer.onFinish from starting another activity after this one
        // is destroyed.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        skipTimer = null;
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        updateDialogBuilder = null;
        dataListener = null;
        super.onDestroy();
    }
}
