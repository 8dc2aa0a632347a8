/*
 * Connects pages and other objects to framework services: view and resource injection through
 * ViewInjector, event-bus registration driven by @InjectNEvent, and page enter and exit tracking
 * driven by @PageTrack. initAllInjector and destroyAllInjector mirror each other and should get
 * the same object. injectNEvent and destroyInjectNEvent work out the bus channel id by identical
 * rules, so a listener is detached from the channel it joined only while that id still resolves
 * the same way. enterPage and exitPage each report to TCAgent and queue a record that
 * buildTrackData builds on TrackManager.
 */
package com.talrevio.framework.injector;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.talrevio.framework.NActivity;
import com.talrevio.framework.NApplication;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.talrevio.sdk.event.ChannelIdHolder;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * view注入管理服务，用于管理view注入，以及事件注入
 */
public class InjectorManager {

	public static void initAllInjector(Object object) {
		if (object != null) {

			if (object instanceof Activity) {
				ViewInjector.injectViewMembers((Activity)object);
				ViewInjector.injectResourceMembers((Activity)object, ((Activity) object).getApplication());
			}
			injectNEvent(object);
		}
	}
	/**
	 * Unbinds views only for activities, then detaches the bus listener.
	 */
	public static void destroyAllInjector(Object object) {
		if (object != null) {
			if (object instanceof Activity) {
				ViewInjector.unInjectAll(object);
			}
			destroyInjectNEvent(object);
		}
	}

	public static void injectNEvent(Object object) {
		if (object != null) {
			// InjectNEvent is not @Inherited, so a subclass of an annotated class is skipped
			// unless it is annotated itself.
			InjectNEvent injectNEvent = object.getClass().getAnnotation(InjectNEvent.class);
			if (injectNEvent != null) {
				InjectNEvent.Channel channel = injectNEvent.channel();
				int channelId = -1;
				// Broadcast takes the application's broadcast id, Self takes the object's own id,
				// and Activity takes the id of a fragment's host activity or of an NActivity; any
				// other case gives 0, so a Self-annotated object without ChannelIdHolder joins
				// channel 0.
				switch (channel) {
					case Broadcast:
						channelId = NApplication.getInstance().getBroadcastChannelID();
						break;
					case Self:
						if (object instanceof ChannelIdHolder)
							channelId = ((ChannelIdHolder) object).getChannelID();
						else
							channelId = 0;
						break;
					case Activity:
						// getActivity() returns null for a fragment that has no activity, so the
						// instanceof check fails and the id is 0.
						if (object instanceof Fragment) {
							if (((Fragment) object).getActivity() instanceof ChannelIdHolder)
								channelId = ((ChannelIdHolder) ((Fragment) object).getActivity()).getChannelID();
							else
								channelId = 0;
						} else if (object instanceof NActivity)
							channelId = ((NActivity) object).getChannelID();
						else
							channelId = 0;
						break;
				}
				NApplication.getInstance().getBus().attachListener(channelId, object);
			}
		}
	}

	/**
	 * Call this while the id still resolves as it did at attach; if a fragment has lost its
	 * activity, the lookup gives 0 instead.
	 */
	public static void destroyInjectNEvent(Object object) {
		if (object != null) {
			InjectNEvent injectNEvent = object.getClass().getAnnotation(InjectNEvent.class);
			if (injectNEvent != null) {
				InjectNEvent.Channel channel = injectNEvent.channel();
				int channelId = -1;
				switch (channel) {
					case Broadcast:
						channelId = NApplication.getInstance().getBroadcastChannelID();
						break;
					case Self:
						if (object instanceof ChannelIdHolder)
							channelId = ((ChannelIdHolder) object).getChannelID();
						else
							channelId = 0;
						break;
					case Activity:
						if (object instanceof Fragment) {
							if (((Fragment) object).getActivity() instanceof ChannelIdHolder)
								channelId = ((ChannelIdHolder) ((Fragment) object).getActivity()).getChannelID();
							else
								channelId = 0;
						} else if (object instanceof NActivity)
							channelId = ((NActivity) object).getChannelID();
						else
							channelId = 0;
						break;
				}
				NApplication.getInstance().getBus().detachListener(channelId, object);
			}
		}
	}

	public static void enterPage(Object object) {
		enterPage(object, null);
	}

	/**
	 * 进入页面事件埋点
	 *
	 */
	public static void enterPage(Object object, String pageName) {
		// Only Activity and android.app.Fragment objects are tracked. A non-empty pageName
		// argument is used over the annotation, and a missing annotation or its empty default
		// reports nothing.
		if (object != null && (object instanceof Activity || object instanceof Fragment)) {
			if (TextUtils.isEmpty(pageName)) {
				PageTrack pageTrack = object.getClass().getAnnotation(PageTrack.class);
				if (pageTrack == null) return;
				pageName = pageTrack.pageName();
			}
			if (!TextUtils.isEmpty(pageName)) {
				if (object instanceof Activity) {
					TCAgent.onPageStart((Activity)object, pageName);
					TrackManager.getInstance().addTrackData(buildTrackData(true, pageName));
				}
				else {
					// A fragment is reported against its host activity.
					TCAgent.onPageStart(((Fragment)object).getActivity(), pageName);
					TrackManager.getInstance().addTrackData(buildTrackData(true, pageName));
				}
			}
		}
	}

	public static String getInjectPageName(Object object) {
		String pageName = "";
		if (object != null && (object instanceof Activity || object instanceof Fragment)) {
			PageTrack pageTrack = object.getClass().getAnnotation(PageTrack.class);
			pageName = pageTrack == null ? "" : pageTrack.pageName();
		}
		return pageName;
	}

	/**
	 * Builds a type-0 record whose map holds pageName and action; for example, (false, "home")
	 * gives {pageName=home, action=exit}.
	 */
	private static TrackData buildTrackData(boolean isEnter, String pageName) {
		TrackData trackData = TrackData.generatorTrackData();
		trackData.type = 0;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("pageName", pageName);
		if (isEnter)
			dataMap.put("action", "enter");
		else
			dataMap.put("action", "exit");
		trackData.setData(dataMap);
		return trackData;
	}

	public static void exitPage(Object object) {
		exitPage(object, null);
	}

	/**
	 * 退出页面事件埋点
	 *
	 */
	public static void exitPage(Object object, String pageName) {
		// Resolves the name the same way enterPage does, so passing the same name on exit pairs
		// onPageEnd with the matching onPageStart.
		if (object != null && (object instanceof Activity || object instanceof Fragment)) {
			if (TextUtils.isEmpty(pageName)) {
				PageTrack pageTrack = object.getClass().getAnnotation(PageTrack.class);
				if (pageTrack == null) return;
				pageName = pageTrack.pageName();
			}
			if (!TextUtils.isEmpty(pageName)) {
				if (object instanceof Activity) {
					TCAgent.onPageEnd((Activity)object, pageName);
					TrackManager.getInstance().addTrackData(buildTrackData(false, pageName));
				}
				else {
					TCAgent.onPageEnd(((Fragment)object).getActivity(), pageName);
					TrackManager.getInstance().addTrackData(buildTrackData(false, pageName));
				}
			}
		}
	}
}
