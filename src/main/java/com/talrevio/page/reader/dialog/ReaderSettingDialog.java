/*
 * A settings panel anchored to the bottom of the screen for reader page style, text size,
 * brightness and the show-other-note toggle. Each control forwards to a ReaderSettingListener set
 * by the owner, and the dialog applies no setting itself. The toggle is the only state it keeps:
 * it starts from shared preferences, flips on each tap and is sent to the listener. setBrightness
 * drives the brightness bar. show and dismiss wrap the base calls in slide animations, and the
 * real dismissal waits until the exit animation ends.
 */
package com.talrevio.page.reader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.latteread3.android.R;

public class ReaderSettingDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;
    private View contentView;
    private ReaderSettingListener settingListener;
    private View normalStyleView;
    private View brownStyleView;
    private View nightStyleView;
    private TextView smallTextView;
    private TextView largeTextView;
    private ImageView showOtherNoteIcon;
    private boolean showOtherNote = false;
    private SharedPreferences preferences;
    private SeekBar brightnessSeekBar;
    /**
     * Last value passed to setBrightness; it is only stored here, and the seek bar gets the
     * converted percentage.
     */
    private float brightness;

    /**
     * Sets only the theme: no view is inflated and bindViews does not run, so contentView and the
     * other view fields stay null unless the one-argument constructor is used.
     */
    public ReaderSettingDialog(Context context, int theme) {
        super(context, theme);
    }

    public ReaderSettingDialog(Context context) {
        this(context, R.style.Dialog_nobgcolor);
        contentView = View.inflate(context, R.layout.view_reader_dialog_readersetting, null);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        super.setContentView(contentView);
        Window window = this.getWindow();
        // Sized to its content and pinned to the bottom of the window, where the slide animations
        // in show and dismiss move it.
        window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // The initial state of the notes toggle comes from "MoReaderStyle" and defaults to shown.
        // This class only reads the flag; the listener receives each new value.
        preferences = context.getSharedPreferences("MoReaderStyle", Activity.MODE_PRIVATE);
        showOtherNote = preferences.getBoolean("PaperIsShowOth", true);
        bindViews();
    }

    private void bindViews() {
        brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.seekbar_reader_setting_brightset);

        normalStyleView = contentView.findViewById(R.id.view_reader_setting_normalstyle);
        brownStyleView = contentView.findViewById(R.id.view_reader_setting_brownstyle);
        nightStyleView = contentView.findViewById(R.id.view_reader_setting_nightstyle);
        smallTextView = (TextView) contentView.findViewById(R.id.textview_reader_setting_textsize_small);
        largeTextView = (TextView) contentView.findViewById(R.id.textview_reader_setting_textsize_large);
        showOtherNoteIcon = (ImageView) contentView.findViewById(R.id.imageview_reader_setting_show_othernote);

        normalStyleView.setOnClickListener(this);
        brownStyleView.setOnClickListener(this);
        nightStyleView.setOnClickListener(this);
        smallTextView.setOnClickListener(this);
        largeTextView.setOnClickListener(this);
        showOtherNoteIcon.setOnClickListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // Draws the first toggle icon from the value read from preferences.
        updateShowOtherNoteIcon();
    }

    public void setOnSettingActionChangedListener(ReaderSettingListener listener) {
        settingListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, every tap is ignored, including the toggle, whose state then
        // does not flip.
        if (settingListener != null) {
            switch (v.getId()) {
                case R.id.view_reader_setting_normalstyle:
                    settingListener.onNormalStyleClick();
                    break;
                case R.id.view_reader_setting_brownstyle:
                    settingListener.onBrownStyleClick();
                    break;
                case R.id.view_reader_setting_nightstyle:
                    settingListener.onNightStyleClick();
                    break;
                case R.id.textview_reader_setting_textsize_small:
                    settingListener.onTextSizeSmallClick();
                    break;
                case R.id.textview_reader_setting_textsize_large:
                    settingListener.onTextSizeLargeClick();
                    break;
                case R.id.imageview_reader_setting_show_othernote:
                    // The state flips first, then the icon is redrawn and the new value is
                    // reported, so the listener always gets the state now shown.
                    showOtherNote = !showOtherNote;
                    updateShowOtherNoteIcon();
                    settingListener.onShowOtherNoteClick(showOtherNote);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateShowOtherNoteIcon() {
        showOtherNoteIcon.setImageResource(showOtherNote ? R.drawable.ic_svg_rader_check : R.drawable.ic_svg_rader_uncheck);
    }

    /**
     * The owner of the dialog implements this; each method maps to one control, and
     * onSeekBarProgressChanged also fires for changes made from code by setBrightness, with
     * fromUser false.
     */
    public interface ReaderSettingListener {
        void onTextSizeSmallClick();

        void onTextSizeLargeClick();

        void onNormalStyleClick();

        void onBrownStyleClick();

        void onNightStyleClick();

        void  onShowOtherNoteClick(boolean showOtherNote);

        void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (settingListener != null) {
            settingListener.onSeekBarProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Converts to seek bar progress as value*100/255 with truncation; for example, 128 gives
     * 12800/255 = 50. A change in progress triggers onProgressChanged, which passes it to the
     * listener with fromUser false. brightnessSeekBar is bound only by the one-argument
     * constructor.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
        brightnessSeekBar.setProgress((int) (this.brightness * 100 / 255));
    }

    @Override
    public void show() {
        // The enter animation starts on the content view before super.show attaches the window;
        // the listener's callbacks are empty.
        Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_slid_in_formbottom);
        contentView.startAnimation(showAnimation);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        super.show();
    }

    @Override
    public void dismiss() {
        // The base dismissal waits until the exit animation ends, so the window stays up while the
        // panel slides out; Dialog.cancel, used by outside touches, also goes through this
        // override.
        Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_slid_out_formbottom);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Qualified so the call reaches Dialog.dismiss and not this override, which would
                // restart the animation.
                ReaderSettingDialog.super.dismiss();
            }
        });
        contentView.startAnimation(hideAnimation);

    }
}
