/*
 * Shows a loading dialog that spins its LLoadView through two full turns every 1.5 seconds,
 * repeating without end, while it is shown. The animator is built lazily, restarted on each show,
 * and cancelled and dropped on dismiss, so the next show builds a fresh one.
 */
package com.talrevio.component.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.latteread3.android.R;

public class LoadingDialog extends Dialog {

    private LLoadView loadView;
    private ObjectAnimator rotateAnimator;

    public LoadingDialog(Context context){
        super(context,R.style.style_loading_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadingview);
        loadView = (LLoadView) findViewById(R.id.lloadview_loading);

        if (rotateAnimator == null)   {
            rotateAnimator = ObjectAnimator.ofFloat(loadView, "rotation", 0.0f, 720.0f);
            rotateAnimator.setDuration(1500);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on the first call, so the animator normally exists by now; it
        // is rebuilt only after dismiss has cleared it.
        if (rotateAnimator == null)   {
            rotateAnimator = ObjectAnimator.ofFloat(loadView, "rotation", 0.0f, 720.0f);
            rotateAnimator.setDuration(1500);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }


        // Cancelling first makes each show restart the spin from 0 degrees.
        rotateAnimator.cancel();
        rotateAnimator.start();


    }

    @Override
    public void dismiss() {

        if(rotateAnimator != null) {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            rotateAnimator = null;
        }

        super.dismiss();
    }
}
