/*
 * Abstract support-library fragment with the same page plumbing as NFragment that also owns an
 * HttpService and acts as its ResponseListener. onCreate creates the service and registers this
 * fragment as its listener, and getOkHttpService rebuilds it lazily if it is missing. Successful
 * callbacks with a non-null response go to handleResponse. Failure and bad-network callbacks
 * become a message string passed to handleError, so subclasses implement only those two methods.
 */
package com.talrevio.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.widget.LoadingDialog;
import com.talrevio.framework.injector.InjectorManager;
import com.talrevio.framework.injector.ViewInjector;
import com.talrevio.sdk.event.ChannelIdHolder;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.HttpService;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public abstract class NHttpFragment extends Fragment implements ChannelIdHolder,ResponseListener {

    /**
     * Created in onCreate with this fragment as listener; getOkHttpService rebuilds it the same
     * way if it is null.
     */
    private HttpService okHttpService;
    private int channelID = 0;
    protected Bundle pageArguments=null;
    protected LoadingDialog loadingDialog = null;
    protected boolean trackEnabled = false;
    private long startTime;
    private long endTime;
    public String injectPageName="";
    protected boolean needTrackPageTime=false;
    protected String pageNickName="";//页面缩写（简称）
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Per-instance channel id and injectors, released in onDestroy.
        channelID = NApplication.getInstance().generateChannelID();
        InjectorManager.initAllInjector(this);
        // Registering the listener here routes this service's callbacks to onSuccess, onFailed and
        // onBadNetWork below.
        okHttpService = new HttpService();
        okHttpService.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        channelID = 0;
        InjectorManager.destroyAllInjector(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Members are injected from the inflated view; resources come from the application, so the
        // fragment must be attached.
        ViewInjector.injectViewMembers(this, view);
        ViewInjector.injectResourceMembers(this, this.getActivity().getApplication());
        InjectorManager.enterPage(this,pageNickName);
    }

    @Override
    public void onDestroyView() {
        // Undoes the injection from onViewCreated and reports the page exit under the same
        // pageNickName.
        ViewInjector.unInjectViewMembers(this);
        ViewInjector.unInjectResourceMembers(this);
        InjectorManager.exitPage(this,pageNickName);
        super.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public int getChannelID() {
        return channelID;
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Elapsed time is endTime minus the startTime from the latest onStart; for example, 1200
        // ms to 3000 ms records "1800".
        if (needTrackPageTime) {
            TrackData trackData = TrackData.generatorTrackData();
            trackData.type = 2;//pageTime 类型
            trackData.setParam("eventName", "pageTime");
            trackData.setParam("pageName", InjectorManager.getInjectPageName(this));
            trackData.setParam("time", "" + (endTime - startTime));
            TrackManager.getInstance().addTrackData(trackData);
        }
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built lazily on the host activity and reused on later calls.
            loadingDialog = new LoadingDialog(this.getActivity());
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns the service from onCreate, or builds one with this listener if none exists yet, for
     * example when called before onCreate.
     */
    public HttpService getOkHttpService() {
        if (okHttpService == null) {
            okHttpService = new HttpService();
            okHttpService.setListener(this);
        }
        return okHttpService;
    }

    public Bundle getPageArguments() {
        return pageArguments;
    }

    public void setPageArguments(Bundle pageArguments) {
        this.pageArguments = pageArguments;
    }



    /**
     * Analytics wrappers that pass the host activity to TCAgent as context.
     */
    public void traceEvent(String event){
        TCAgent.onEvent(this.getActivity(),event,null);
    }
    public void traceEvent(String event,String label){
        TCAgent.onEvent(this.getActivity(),event,label,null);
    }
    public void traceEvent(String event,String label, Map<String,Object> map){
        TCAgent.onEvent(this.getActivity(),event,label,map);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        // A null response is dropped, so neither handleResponse nor handleError runs.
        if(response!=null){
            handleResponse(request,response);
        }
    }

    @Override
    public void onFailed(NRequest request, String error) {
        // A null error text is replaced by a default message, so handleError receives a non-null
        // string from this path.
        if(error==null)
            error="请求失败，无具体信息";
        handleError(request,error);
    }


    @Override
    public void onBadNetWork(NRequest request) {
        // A bad network is reported through the same handleError path with a fixed message.
        handleError(request,"网络连接错误");
    }

    public void setVisibleToUSer(boolean ifVisible){
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }

    /**
     * Subclass hooks: handleResponse gets only non-null responses, and handleError gets the
     * failure message text.
     */
    protected abstract void handleResponse(NRequest request,NResponse response);
    protected abstract void handleError(NRequest request,String error);
}
