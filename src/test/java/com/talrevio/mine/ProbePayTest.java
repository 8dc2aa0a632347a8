package com.talrevio.mine;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProbePayTest {
    @Test
    public void probe() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] out = new Object[1];
        Thread t = new Thread(() -> {
            long s = System.currentTimeMillis();
            try {
                Map<String, String> r = new PayTask(a).payV2("app_id=stub&method=alipay.trade.app.pay&out_trade_no=1&total_amount=98&subject=x", true);
                out[0] = r + " in " + (System.currentTimeMillis() - s) + "ms";
            } catch (Throwable e) {
                out[0] = e;
            }
        });
        t.start();
        t.join(60000);
        System.out.println("PROBE: " + out[0] + " alive=" + t.isAlive());
    }
}
