/*
 * Drives TrackManager against the test server: events are kept in the cache file
 * LatteTrack/track.info and reach the server's records list through upload. Before each test the
 * singleton is released and its static field cleared by reflection, so getInstance builds a new
 * manager. The file is deleted and the records are emptied under the store's lock. The first test
 * counts file lines and server records to pin down when storing and uploading happen. The second
 * seeds the file through TrackFileStore and forces an upload.
 */
package com.talrevio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.AppConfig;
import com.talrevio.component.utils.FileUtils;
import com.talrevio.services.track.TrackFileStore;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracking events are written to LatteTrack/track.info in batches of 10 and uploaded through
 * "record" (gzip + Base64) once 20 are stored, or whenever an upload is forced (at start).
 */
public class TrackTest extends ServerCase {

    private File trackFile;

    @Before
    public void freshTracker() {
        // a new tracker and an empty store file, whatever earlier tests left behind
        TrackManager.getInstance().release();
        // Without clearing the static field, getInstance would hand back the manager released from
        // an earlier test.
        ReflectionHelpers.setStaticField(TrackManager.class, "instance", null);
        trackFile = new File(FileUtils.getCacheFolderPath(), "LatteTrack/track.info");
        trackFile.delete();
        // The records list is always read and changed under the store's monitor, here and in
        // records().
        synchronized (server.store()) {
            server.store().records.clear();
        }
    }

    @Test
    public void eventsAreStoredByTensAndUploadedAtTwenty() throws Exception {
        String userid = login("13800000021");
        TrackManager manager = TrackManager.getInstance();
        // 15 events fill one batch of 10 in the file and leave 5 unsaved, so exactly 10 lines and
        // no records are expected.
        for (int i = 0; i < 15; i++) manager.addTrackData(event("first", i));
        waitFor(() -> lines() == 10);
        assertEquals(0, records());

        for (int i = 0; i < 10; i++) manager.addTrackData(event("second", i));
        // 10 more join the 5 pending and make 15, so one more batch of 10 is written and the file
        // reaches 20. Those 20 are uploaded and the file is removed, and 5 stay pending.
        waitFor(() -> records() == 20 && !trackFile.exists());

        JSONObject record;
        synchronized (server.store()) {
            // Record 0 is the first event added (name "first", n = 0), so the upload keeps the
            // order of adding.
            record = server.store().records.get(0);
        }
        assertEquals(AppConfig.deviceId, record.getString("deviceId"));
        assertEquals(userid, record.getString("userId"));
        assertEquals("a", record.getString("os"));
        // dataJson is a JSON string inside the record, so it is parsed a second time.
        JSONObject data = JSONObject.parseObject(record.getString("dataJson"));
        assertEquals("first", data.getString("eventName"));
        assertEquals("0", data.getJSONObject("params").getString("n"));
    }

    @Test
    public void aForcedUploadSendsWhatIsStoredBelowTwenty() {
        List<TrackData> stored = new ArrayList<>();
        for (int i = 0; i < 3; i++) stored.add(event("earlier", i));
        // Three stored lines, below the count of 20 that would start an upload by itself.
        assertTrue(new TrackFileStore().saveTrackDataToFile(stored));

        TrackManager.getInstance().forceUploadTrackData();
        waitFor(() -> records() == 3 && !trackFile.exists());
    }

    private static TrackData event(String name, int n) {
        TrackData data = TrackData.generatorTrackData();
        data.addEventName(name).addAction("click").addParams("n", String.valueOf(n));
        return data;
    }

    private int lines() {
        try {
            // A read failure gives -1, which never equals 10, so waitFor keeps polling instead of
            // passing by accident.
            return trackFile.exists() ? Files.readAllLines(trackFile.toPath()).size() : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static int records() {
        synchronized (server.store()) {
            return server.store().records.size();
        }
    }
}
