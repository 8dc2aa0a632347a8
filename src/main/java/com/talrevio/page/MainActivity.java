/*
 * Demo screen for the event bus and HTTP layers. The button posts a TestEvent on this activity's
 * channel, and the text view sends a sample material request through HttpService, logging only the
 * reply. A worker thread posts one more TestEvent at startup. Since events can arrive on a
 * non-main thread, both handlers log the delivering thread's id and move the text update onto the
 * UI thread.
 */
package com.talrevio.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.NApplication;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.note.material.MaterialDetailRequest;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.ApiRequest;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

@InjectNEvent(channel= InjectNEvent.Channel.Self)
public class MainActivity extends NActivity {
	@InjectView(R.id.button_1)
	Button triggerButton;
	@InjectView(R.id.textview_2)
    TextView loginTextView;
	@InjectView(R.id.textview_3)
	TextView eventResultView;
	
	/**
	 * Shared log tag for every log line written from this screen.
	 */
	public static String logTag = "demo_dev";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the injected view fields are used right
		// after super.onCreate returns.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		
		triggerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        traceEvent("click", "latteread test1");
				// The event goes to getChannelID(), the channel this activity declares with
				// InjectNEvent, so onTestEvent here receives it.
				NApplication.getInstance().getBus().postEvent(getChannelID(), new TestEvent());
			}
		});
		
		loginTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //使用案例 。。。
                ApiRequest apiRequest = new MaterialDetailRequest();
                Map<String, String> param = new HashMap<String, String>();
                param.put("loginanme", "13900000000");
                HttpService m = new HttpService();
                // The prepared request is sent as-is. The outcome is only logged, and no view
                // changes.
                m.request(apiRequest.prepareRequest(), new ResponseListener() {
                    
                    @Override
                    public void onSuccess(NRequest request, NResponse response) {
                        Logger.info(logTag, "response:" + response.toString());
                    }
                    
                    @Override
                    public void onFailed(NRequest request, String errorMsg) {
                        Logger.info(logTag, "onFailed:" + errorMsg);
                    }
                    
                    // Bad-network results are ignored, with no log or message.
                    @Override
                    public void onBadNetWork(NRequest request) {
                        
                    }
                    
                    @Override
                    public boolean needRunUIThread() {
                        // Returning false means the listener does not ask for UI-thread delivery;
                        // the callbacks above only log, so they touch no views.
                        return false;
                    }
                });
            }
        });
		
		// Posting from a worker thread means onTestEvent can run off the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				LatteReadApplication.getInstance();
				LatteReadApplication.postEvent(getChannelID(), new TestEvent());
			}
		}).start();
	}
	
	@Subscribe
	public void onTestEvent(TestEvent event) {
		// The thread id is logged to show which thread delivered the event.
		Logger.info(logTag, "" + Thread.currentThread().getId());
		// The view is updated inside runOnUiThread because the event may have been delivered on
		// another thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				eventResultView.setText("receive event");
			}
		});
	}
	
	public void onBroadCastEvent(BroadCastEvent event) {
		// Same pattern as onTestEvent: log the delivering thread, then update the text on the UI
		// thread.
		Logger.info(logTag, "" + Thread.currentThread().getId());
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				eventResultView.setText("receive broadcast event");
			}
		});
	}
}
