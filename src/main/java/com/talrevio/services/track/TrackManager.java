/*
 * Collects tracking events into a queue and, through TrackFileStore, saves them to a file in
 * batches of ten, then uploads once twenty are stored. All queue and flag changes run on one
 * HandlerThread: callers post events, and background save and upload tasks report back with
 * handler messages. isSaving and isUploading send new events to overflowList while a task is
 * running. When a save finishes, the overflow moves back into pendingList and is checked again.
 */
package com.talrevio.services.track;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.track2.TrackData;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集逻辑代码
 */

public class TrackManager {

	private static TrackManager instance;

	TrackFileStore fileStore;

	/**
	 * Written only on the worker thread. While isSaving is set, the background save reads this
	 * same list, which is why new events go to overflowList instead.
	 */
	private volatile List<TrackData> pendingList = new ArrayList<TrackData>();
	private volatile List<TrackData> overflowList = new ArrayList<TrackData>();

	private volatile boolean isSaving = false;
	private volatile boolean isReady = false;
	private volatile boolean isUploading = false;

	private HandlerThread workerThread = new HandlerThread("TrackThread");
	private TrackHandler eventHandler;

	/**
	 * The thread must be started before getLooper, because a HandlerThread that is not running
	 * yields no looper for the handler.
	 */
	private TrackManager() {
		workerThread.start();
		eventHandler = new TrackHandler(workerThread.getLooper());
		fileStore = new TrackFileStore();
	}

	public static TrackManager getInstance() {
		if (instance == null) {
			// The instance is created lazily and at most once, under the class lock.
			synchronized (TrackManager.class) {
				if (instance == null) {
					instance = new TrackManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Safe to call from any thread, since it only posts a message; a null event is dropped by the
	 * handler's instanceof check.
	 */
	public void addTrackData(TrackData trackData) {
		Message msg = Message.obtain();
		msg.what = TrackHandler.addTrack;
		msg.obj = trackData;
		eventHandler.sendMessage(msg);
	}

	/**
	 * After this, addTrackData and the background callbacks post to a null handler, so it must be
	 * the last call.
	 */
	public void release() {
		if (workerThread != null) {
			workerThread.quit();
		}
		eventHandler = null;
		workerThread = null;
	}

	private void enqueueTrack(final TrackData data) {
		// While a save or upload is running, events wait in overflowList. A null event, posted as
		// addOverFlowTrack, only re-checks the threshold.
		if (isSaving == true || isUploading == true) {
			if (data != null) {
				overflowList.add(data);
			}
			logInfo("is saving to file , data will " + "be save in to list 2 :" + (data == null ? "" : data.toString()));
		} else {
			if (data != null) {
				pendingList.add(data);
				logInfo(" data save in to list 1 :" + data.toString());
			}
			// Example: the tenth queued event starts a save, and events 11 onward go to
			// overflowList until the save result arrives.
			if (pendingList.size() >= 10) {
				logInfo("will be saving to file\uff0ccount is " + pendingList.size());
				isSaving = true;
				TaskExecutor.submitTask(new Runnable() {

					@Override
					public void run() {
						boolean ret = fileStore.saveTrackDataToFile(pendingList);
						Message msg = Message.obtain();
						msg.obj = ret;
						msg.what = TrackHandler.saveTrack;
						eventHandler.sendMessage(msg);
					}
				}, false);
			}
		}
	}

	public void forceUploadTrackData() {
		uploadTrackData();
	}

	private void uploadTrackData() {
		logInfo("uploadTrackDataLock()");
		isUploading = true;
		TaskExecutor.submitTask(new Runnable() {

			@Override
			public void run() {
				fileStore.uploadFile(new TrackFileStore.UploadCallback() {

					@Override
					public void success() {
						Message msg = Message.obtain();
						msg.what = TrackHandler.uploadTrack;
						msg.obj = true;
						eventHandler.sendMessage(msg);
						logInfo("uploadTrackDataLock() success");
					}

					@Override
					public void failed(String msg) {
						Message m = Message.obtain();
						m.what = TrackHandler.uploadTrack;
						m.obj = false;
						eventHandler.sendMessage(m);
						logInfo("uploadTrackDataLock() failed");
					}
				});
			}
		}, false);

	}

	private class TrackHandler extends Handler {

		private static final int saveTrack = 1;
		private static final int uploadTrack = 2;
		private static final int addTrack = 0;
		private static final int addOverFlowTrack = 3;

		public TrackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case addTrack:
				if (msg.obj instanceof TrackData) {
					TrackData data = (TrackData) msg.obj;
					enqueueTrack(data);
				}
				break;
			case addOverFlowTrack:
				enqueueTrack(null);
				break;
			case saveTrack:
				// On failure pendingList is kept, so those events are saved again with later ones
				// at the next threshold.
				boolean isSuccess = (boolean) msg.obj;
				if (isSuccess) {
					logInfo("save track data to file success");
					pendingList.clear();
					if (!overflowList.isEmpty()) {
						pendingList.addAll(overflowList);
						overflowList.clear();
						// The delayed re-check lets the moved overflow trigger its own save if it
						// holds ten or more events.
						eventHandler.sendEmptyMessageDelayed(addOverFlowTrack, 500);
					}
				} else {
					logInfo("save to file failed");
					if (!overflowList.isEmpty()) {
						pendingList.addAll(overflowList);
						overflowList.clear();
						eventHandler.sendEmptyMessageDelayed(addOverFlowTrack, 500);
					}
				}
				isSaving = false;
				logInfo("TotalSavedCount:" + fileStore.savedCount);
				// Example: two successful saves of 10 give savedCount 20, which starts an upload.
				if (fileStore.savedCount >= 20) {
					uploadTrackData();
				}
				break;
			case uploadTrack:
				boolean isUploadSuccess = (boolean) msg.obj;
				logInfo("have upload track data :" + isUploadSuccess);
				if (isUploadSuccess) {
					// The file and count are cleared only after a successful upload; on failure
					// the records stay in the file for the next upload.
					fileStore.clearTrackDataFile();
					logInfo("clear files");
					fileStore.savedCount = 0;
				}
				isUploading = false;
				break;
			}
		}
	}

	private void logInfo(String msg) {
		Logger.i("LatteTrack", msg);
	}
}
