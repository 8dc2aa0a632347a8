/*
 * Handles Mi Push callbacks. Every callback logs its message, and pass-through messages and
 * notification clicks are recorded as tracking events. A click opens the page given by the
 * message's url extra. If no activity has been created yet, the click opens the home page with
 * that target attached instead. Topic, alias, account, accept-time window and registration id from
 * messages and from successful command results are kept in instance fields.
 */
package com.talrevio.component.receiver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.router.Router;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

	private String topic;
	private String alias;
	private String acceptTimeStart;
	private String acceptTimeEnd;
	private String account;
	private String registrationId;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		log("onReceivePassThroughMessage is called. " + message.toString()+"  "+Thread.currentThread().getId());
		// Pass-through messages are tracked as "push" events; clicks use "click".
		addPushTrackData(message.getExtra(), false);
		// Topic takes precedence: the alias is only recorded when the message has no topic.
		if (!TextUtils.isEmpty(message.getTopic())) {
			topic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			alias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		log("onNotificationMessageClicked is called. " + message.toString());
		// The click is tracked before navigation, so the event is recorded even if routing fails
		// afterwards.
		addPushTrackData(message.getExtra(), true);
		navigateToTarget(context, message.getExtra());
		if (!TextUtils.isEmpty(message.getTopic())) {
			topic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			alias = message.getAlias();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context arg0, MiPushMessage message) {
		log("onNotificationMessageArrived is called. " + message.toString());
		if (!TextUtils.isEmpty(message.getTopic())) {
			topic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			alias = message.getAlias();
		}
		Map<String, String> extras = message.getExtra();
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		log("onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or short argument list yields null rather than an index error; only
		// accept-time reads the second argument.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// A result code of 0 means success; on any other code the field keeps its previous
			// value.
			if (message.getResultCode() == 0L) {
				registrationId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				alias = cmdArg1;
			}

		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				alias = cmdArg1;
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				account = cmdArg1;
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				account = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				topic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				topic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// accept-time reports the window start as the first argument and the end as the
				// second.
				acceptTimeStart = cmdArg1;
				acceptTimeEnd = cmdArg2;
			}
		} else {
			message.getReason();
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		log("onReceiveRegisterResult is called. " + message.toString());
		// Only the register command is handled here, the same way as the register branch of
		// onCommandResult.
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				registrationId = cmdArg1;
			}
		}
	}

	private void log(String text) {
		Logger.info("XiaoMiMessageReceiver", text);
	}
	/**
	 * build track data, include push analysis data
	 * @param extra
	 * @param isOpen
	 */

	public static void addPushTrackData(Map<String,String> extra,boolean isOpen){
		// Every push event is recorded with track type 3, whatever the event name.
		TrackData trackData = TrackData.generatorTrackData();
		trackData.type = 3;

		if (!isOpen){
			trackData.setParam("eventName","push");
		}
		else{
			trackData.setParam("eventName","click");
		}
		// url and manufacturer are added only when extras exist, so a message without extras is
		// tracked with only its event name.
		if (extra != null&&!extra.isEmpty()){
			if (extra.containsKey("url")){
				trackData.setParam("url",extra.get("url"));
			}
			trackData.addParams("manufacturer",Build.MANUFACTURER);
		}
		TrackManager.getInstance().addTrackData(trackData);
	}
	private void navigateToTarget(Context context,Map<String, String> extras) {
		// Missing extras or an empty url both fall back to the home page.
		if (extras == null||extras.isEmpty()){
			Router.navigate(context.getApplicationContext(),"latte://home/khierarchy.html");
			return;
		}
		String targetURL =extras.get("url");
		log("targetURL:"+targetURL);
		if (TextUtils.isEmpty(targetURL)){
			Router.navigate(context.getApplicationContext(),"latte://home/khierarchy.html");
			return;
		}

		if (LatteReadApplication.createdActivityCount==0){
			URL url=new URL("latte://home/khierarchy.html");
			url.addParameter("KEY_TARGET_PAGE",targetURL);
			Router.navigate(context.getApplicationContext(),url.toString());
			return;
		}
		Router.navigate(context.getApplicationContext(),targetURL);
	}
}
