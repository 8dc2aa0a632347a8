/*
 * Base platform fragment that mirrors NActivity. A channel id and the injectors are set up in
 * onCreate and released in onDestroy, view and resource injection is bound to the view's lifetime,
 * and page time is tracked between onStart and onStop. It also has a lazy loading dialog and
 * TCAgent event wrappers. Page enter and exit are reported from onViewCreated and onDestroyView
 * rather than onResume and onPause, so they follow the view and not visibility.
 */
package com.talrevio.framework;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.talrevio.component.widget.LoadingDialog;
import com.talrevio.framework.injector.InjectorManager;
import com.talrevio.framework.injector.ViewInjector;
import com.talrevio.sdk.event.ChannelIdHolder;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class NFragment extends Fragment implements ChannelIdHolder {

    private int channelID = 0;
    /**
     * Arguments set by the caller through setPageArguments, kept apart from Fragment.getArguments.
     */
    protected Bundle pageArguments=null;
    protected LoadingDialog loadingDialog = null;
    private long startTime;
    private long endTime;
    public String injectPageName="";
    protected boolean needTrackPageTime=false;
    protected String pageNickName="";//页面缩写（简称）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelID = NApplication.getInstance().generateChannelID();
        InjectorManager.initAllInjector(this);
    }

    @Override
    public void onDestroy() {
        InjectorManager.destroyAllInjector(this);
        channelID = 0;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection needs the inflated view, so it runs here after super; resources are resolved
        // against the application, which requires the fragment to be attached.
        ViewInjector.injectViewMembers(this, view);
        ViewInjector.injectResourceMembers(this, this.getActivity().getApplication());
        InjectorManager.enterPage(this,pageNickName);
    }

    @Override
    public void onDestroyView() {
        // Releases the view and resource members before the view goes away, then records the page
        // exit.
        ViewInjector.unInjectViewMembers(this);
        ViewInjector.unInjectResourceMembers(this);
        InjectorManager.exitPage(this,pageNickName);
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
        // Same page-time record as NActivity: type 2, pageName from InjectorManager, and time as
        // the millisecond difference in decimal text.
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
            // The dialog is built on the host activity, so the fragment must be attached.
            loadingDialog = new LoadingDialog(this.getActivity());
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public Bundle getPageArguments() {
        return pageArguments;
    }

    public void setPageArguments(Bundle pageArguments) {
        this.pageArguments = pageArguments;
    }



    /**
     * getActivity() supplies the context, so these calls need an attached fragment.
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
}
