package com.talrevio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.MainActivity;
import com.talrevio.sdk.log.Logger;
import com.talrevio.testing.ServerCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The demo screen: its button posts TestEvent on the screen's own channel and the text shows it
 * arrived; its second text sends its request to the server.
 */
public class DemoScreenTest extends ServerCase {

    @After
    public void quietLog() {
        Logger.setLevel((byte) 3);
    }

    @Test
    public void buttonEventArrivesAndTextSendsItsRequest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.textview_3);
        // the screen also posts one event from a background thread when it opens
        waitFor(() -> "receive event".contentEquals(result.getText()));

        result.setText("");
        activity.findViewById(R.id.button_1).performClick();
        assertEquals("receive event", result.getText().toString());

        Logger.setLevel((byte) 1);
        ShadowLog.clear();
        activity.findViewById(R.id.textview_2).performClick();
        waitFor(() -> answer() != null);
        assertTrue(answer(), answer().startsWith("response:") && answer().contains("\"api\":\"materialDetail\""));
    }

    private static String answer() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.logTag)) {
            if (item.msg.startsWith("response:") || item.msg.startsWith("onFailed:")) return item.msg;
        }
        return null;
    }
}
