/*
 * TextView that shows the current time as HH:mm and, once ticktack is called, refreshes it every
 * 60 s counted from that call. The stop field is true while ticking. stopTickTack sets it to false
 * and clears whatever is queued on the private handler.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TicktackText extends TextView {

    private SimpleDateFormat sdf_clock;
    private boolean stop = false;
    private Handler handler;
    public TicktackText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TicktackText(Context context) {
        this(context, null);
    }

    public TicktackText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        flushCurrentTime();
        handler = new Handler();

    }

    public void flushCurrentTime() {
        Date date = new Date();
        if (sdf_clock == null) {
            // Created once and reused; it formats with the default locale and time zone.
            sdf_clock = new SimpleDateFormat("HH:mm");
        }
        setText(sdf_clock.format(date));
    }

    public void setTickFlag(boolean flag) {
        stop = flag;
        if (!stop) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void ticktack() {
        setTickFlag(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flushCurrentTime();
                if (stop) {
                    // This postDelayed is the view's own, so later refreshes queue on the view;
                    // they end when a run finds stop false.
                    postDelayed(this,60000);
                }
            }
        },60000);
    }

    public void stopTickTack() {
        setTickFlag(false);
    }
}
