/*
 * Buffers tracking events in a line-per-record JSON file under the app cache folder and uploads
 * them in one batch. saveTrackDataToFile appends records, loadTrackData parses them back, and
 * clearTrackDataFile deletes the file. uploadFile loads every stored record, serializes the whole
 * list to JSON, gzips it, Base64-encodes it and sends it asynchronously, reporting through
 * UploadCallback. The volatile savedCount tracks how many records the file holds: saves add to it,
 * line counts reset it and clearing zeroes it. TrackManager reads it from other threads to decide
 * when to upload.
 */
package com.talrevio.services.track;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.utils.FileUtils;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.track.record.RecordRequest;
import com.talrevio.services.track2.TrackData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class TrackFileStore {

	/**
	 * Static list shared by all instances; print() sorts and logs it, and nothing else in this
	 * class adds to it.
	 */
	public static List<TrackData> trackList = new ArrayList<TrackData>();

	public interface UploadCallback {
		void success();

		void failed(String msg);
	}

	/**
	 * 缓存数量
	 */
	public volatile int savedCount = 0;

	public TrackFileStore() {
	}

	/**
	 * Returns false when the cache folder path is empty or an IOException occurs; savedCount only
	 * grows after every line has been written and the stream closed.
	 */
	public boolean saveTrackDataToFile(List<TrackData> list) {
		logInfo("saveTrackDataToFile(): count is" + list.size());
		boolean saveResult = false;
		String cache = FileUtils.getCacheFolderPath();
		if (TextUtils.isEmpty(cache)) {
			return saveResult;
		}
		// Every method here builds this same LatteTrack/track.info path, so a change to it must be
		// made in all of them.
		String trackCacheFolderPath = cache + File.separator + "LatteTrack";
		String trackCachePath = trackCacheFolderPath + File.separator + "track.info";
		File trackFile = new File(trackCachePath);
		File trackFileFolder = new File(trackFile.getParent());
		if (!trackFileFolder.exists()) {
			trackFileFolder.mkdirs();
		}
		FileOutputStream trackCacheWriter = null;
		try {
			if (!trackFile.exists()) {
				trackFile.createNewFile();
			}
			// Opened in append mode, so each save adds to the records already waiting rather than
			// replacing them.
			trackCacheWriter = new FileOutputStream(trackFile, true);
			for (TrackData data : list) {
				// One JSON object per line, which is what lets loadTrackData and
				// getTotalSavedCount work with readLine. JSON escapes newlines inside strings, so
				// a record cannot span two lines.
				trackCacheWriter.write((JSON.toJSONString(data) + "\n").getBytes());
			}
			trackCacheWriter.flush();
			trackCacheWriter.close();
			savedCount += list.size();
			saveResult = true;
		} catch (IOException e) {
			logInfo("saveCacheData() error:" + e.toString());
			saveResult = false;
		}
		return saveResult;
	}

	/**
	 * 清空缓存
	 */
	public void clearTrackDataFile() {
		// When the cache path is empty nothing is deleted and savedCount keeps its value.
		String cache = FileUtils.getCacheFolderPath();
		if (!TextUtils.isEmpty(cache)) {
			String trackCacheFolderPath = cache + File.separator + "LatteTrack";
			String trackCachePath = trackCacheFolderPath + File.separator + "track.info";
			File trackFile = new File(trackCachePath);
			if (trackFile.exists()) {
				trackFile.delete();
			}
			savedCount = 0;
		}
	}

	/**
	 * 从缓存文件读取埋点数据
	 */
	@SuppressWarnings("resource")
	private List<TrackData> loadTrackData() {
		// Returns null when there is no cache path or no file, and an empty list for an empty
		// file. If any line fails to parse, the records read so far are returned and savedCount is
		// left unchanged.
		List<TrackData> result = null;
		String cache = FileUtils.getCacheFolderPath();
		if (!TextUtils.isEmpty(cache)) {
			String trackCacheFolderPath = cache + File.separator + "LatteTrack";
			String trackCachePath = trackCacheFolderPath + File.separator + "track.info";
			File storeFile = new File(trackCachePath);
			if (storeFile.exists()) {
				result = new ArrayList<TrackData>();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(storeFile));
					int count = 0;
					String tempString = null;
					while ((tempString = reader.readLine()) != null) {
						TrackData data = JSONObject.parseObject(tempString, TrackData.class);
						result.add(data);
						count++;
					}
					// The count of parsed lines replaces savedCount, bringing it back in step with
					// the file.
					savedCount = count;
				} catch (Exception e) {
					logInfo("getTrackDataFromFile() error\uff1a" + e.toString());
					e.printStackTrace();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 缓存数量
	 */
	public int getTotalSavedCount() {
		// Counts lines without parsing them. Falls back to the stored savedCount when there is no
		// cache path, no file, or a read error.
		String cache = FileUtils.getCacheFolderPath();
		if (TextUtils.isEmpty(cache)) {
			return savedCount;
		}
		String trackCacheFolderPath = cache + File.separator + "LatteTrack";
		String trackCachePath = trackCacheFolderPath + File.separator + "track.info";
		File trackFile = new File(trackCachePath);
		if (!trackFile.exists()) {
			return savedCount;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(trackFile));
			int count = 0;
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				count++;
			}
			savedCount = count;
			reader.close();
		} catch (Exception e) {
			logInfo("getTrackDataFromFile() error\uff1a" + e.toString());
			e.printStackTrace();
		}
		return savedCount;
	}

	/**
	 * 检查是否有backFile，如果有，就把backFile的内容复制过去，
	 */
	public void checkCopyCacheFileToTrackFile() throws IOException {
		// Copies track_back_info over track.info only when the backup exists and is non-empty.
		// copyFile deletes the target first, so the copy replaces the file rather than adding to
		// it.
		String cache = FileUtils.getCacheFolderPath();
		if (TextUtils.isEmpty(cache)) {
			return;
		}
		String trackCacheFolderPath = cache + File.separator + "LatteTrack";
		String sourcePath = trackCacheFolderPath + File.separator + "track_back_info";
		String targetPath = trackCacheFolderPath + File.separator + "track.info";
		File trackFile = new File(sourcePath);
		if (trackFile.exists() && trackFile.length() > 0) {
			logInfo("copy cache file to track file");
			copyFile(sourcePath, targetPath);
		}

	}

	private void copyFile(String sourcePath, String targetPath) throws IOException {
		if (TextUtils.isEmpty(sourcePath)) {
			return;
		}
		File sourceFile = new File(sourcePath);
		if (!sourceFile.exists()) {
			return;
		}
		File targetFile = new File(targetPath);
		if (targetFile.exists()) {
			targetFile.delete();
		}
		File parentFile = targetFile.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// The target is recreated empty, so the append-mode stream below starts from zero bytes.
		targetFile.createNewFile();
		// 找到要复制的文件的源，建立文件字节输入流
		FileInputStream fis = new FileInputStream(sourceFile);
		// 找到文件要复制到哪里去，建立文件的字节输出流
		FileOutputStream fos = new FileOutputStream(targetFile, true);
		// 创建一个缓冲区来装字节
		byte[] buf = new byte[1024];
		int i = -1;
		// 循环从输入流中读取字节到buf字节数组中，如果读到的字节数大于0，则代表没有读完
		while ((i = fis.read(buf)) > 0) {
			// 把读到的字节写到输出流中
			fos.write(buf, 0, i);
		}
		fis.close();
		fos.close();
	}

	/**
	 * 上传文件
	 */
	public void uploadFile(final UploadCallback callback) {
		RecordRequest request = new RecordRequest();
		// The file is read again on every upload, so records saved since the last upload are all
		// sent together.
		List<TrackData> uploadList = loadTrackData();
		if (uploadList == null || uploadList.isEmpty()) {
			logInfo("uploadFile failed: file list is empty");
			if (callback != null) {
				callback.failed("file list is empty");
			}
			return;
		}
		try {
			logInfo("update data:" + uploadList.size());
			for (int i = 0; i < uploadList.size(); i++) {
				// Runs on every record before serialization so that the JSON below reflects what
				// this call produces.
				uploadList.get(i).parseParamsToData();
				logInfo(" list :" + i + " " + uploadList.get(i).toString());
			}
			String content = toCompressedBase64(uploadList);
			if (!TextUtils.isEmpty(content)) {
				// Base64 text can contain '+', which form and URL decoding read as a space, so
				// each one is sent as its percent-encoded form.
				content = content.replace("+", "%2B");
			}
			request.setRecorddata(content);
			OkHttpNet.getInstance().asyncSendRequest(request.prepareRequest(), new ResponseListener() {

				@Override
				public void onSuccess(NRequest request, NResponse response) {
					// Only the result code "0000" counts as success; any other code, a transport
					// failure or a bad network all end in callback.failed.
					if (("0000").equals(response.getResultCode())) {
						Log.i("LatteTrack", "onSuccess");
						if (callback != null) {
							callback.success();
						}
					} else {
						if (callback != null) {
							callback.failed("upload failed");
						}
					}
				}

				@Override
				public void onFailed(NRequest request, String errorMsg) {
					Log.i("LatteTrack", "onFailed:" + errorMsg);
					if (callback != null) {
						callback.failed(errorMsg);
					}
				}

				@Override
				public void onBadNetWork(NRequest request) {
					Log.i("LatteTrack", "onBadNetWork");
					if (callback != null) {
						callback.failed("onBadNetWork");
					}
				}

				@Override
				public boolean needRunUIThread() {
					return false;
				}
			});
		} catch (Exception e) {
			logInfo("upload track data error:" + e.toString());
			if (callback != null) {
				callback.failed("upload track data error:" + e.toString());
			}
		}
	}

	public static void print() {
		// Sorts the shared list in place by deviceId, comparing as strings, before logging each
		// id.
		Collections.sort(trackList, new Comparator<TrackData>() {

			@Override
			public int compare(TrackData o1, TrackData o2) {
				return o1.deviceId.compareTo(o2.deviceId);
			}
		});
		for (int i = 0; i < trackList.size(); i++) {
			Log.i("test", "id:" + trackList.get(i).deviceId);
		}
	}

	public static void test() {

	}

	/**
	 * 使用gzip进行压缩
	 */
	private String toCompressedBase64(Object object) throws IOException {
		// Returns null for a null object or empty JSON. Otherwise the result is gzipped UTF-8 JSON
		// text in Base64, which the DEFAULT flag splits into lines.
		if (object == null) {
			return null;
		}
		String str = JSON.toJSONString(object);
		logInfo("obj2Json2ZipBase64: json string is:" + str);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		ByteArrayOutputStream out = null;
		GZIPOutputStream gzip = null;
		byte[] compressedBytes = null;
		try {
			out = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
		} catch (IOException e) {
			Logger.e("LatteTrack", "zip string failed :" + e.toString());
		} finally {
			if (gzip != null) {
				try {
					// The gzip stream must be closed before reading the buffer, because closing
					// writes the final block and trailer; without it the bytes below would be
					// incomplete.
					gzip.close();
				} catch (Exception e) {
					Logger.e("LatteTrack", "close gzip failed:" + e.toString());
				}
			}
		}
		// If the write failed, this still returns whatever bytes reached the buffer.
		compressedBytes = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			Logger.e("LatteTrack", "close out stream error:" + e.toString());
		}
		return compressedBytes == null ? null : Base64.encodeToString(compressedBytes, Base64.DEFAULT);
	}

	private void logInfo(String msg) {
		Logger.i("LatteTrack", msg);
	}
}
