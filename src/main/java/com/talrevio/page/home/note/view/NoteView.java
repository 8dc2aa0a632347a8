/*
 * Custom view showing a note's author avatar, name and text over a background. The background can
 * come from a resource on the inner layout or from a remote image loaded by Picasso.
 * setBackground(String) keeps its target in the view's tag until the bitmap arrives, then clears
 * it. On failure, and while loading, a fixed colour resource is used.
 */
package com.talrevio.page.home.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.widget.CircleImage;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NoteView extends RelativeLayout{

    private CircleImage userAvatar;
    private TextView    userNameText;
    private TextView    contentText;
    private View        excellentLayout;

    public NoteView(Context context) {
        this(context, null);
    }

    public NoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_note, null, false));
        userAvatar      = (CircleImage)findViewById(R.id.imageview_note_user);
        userNameText    = (TextView)findViewById(R.id.textview_note_username);
        contentText     = (TextView)findViewById(R.id.textview_note_content);
        excellentLayout = findViewById(R.id.relativelayout_note_excellent);
    }

    public void setmUserImg(String imgUrl) {
        BitmapUtils.setBitmap2ImageView(imgUrl, userAvatar, R.drawable.user_default);
    }

    public void setmUserNameTV(String text) {
        userNameText.setText(text);
    }

    public void setmNoteContent(String text) {
        contentText.setText(text);  
    }

    /**
     * Sets the resource on the inner layout only, not on this view.
     */
    public void setbackground(int id) {
        excellentLayout.setBackgroundResource(id);
    }

    public void setBackground(String url) {
        BackgroundTarget target = new BackgroundTarget();
        // The tag keeps a strong reference to the target so it survives until the callback,
        // because Picasso holds targets weakly. A later call replaces the tag.
        setTag(target);
        Picasso.with(getContext()).load(url).into(target);
    }

    class BackgroundTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Calls View.setBackground(Drawable), not the URL overload. The tag is then cleared so
            // the target can be released.
            setBackground(new BitmapDrawable(bitmap));
            setTag(null);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The same colour is used on failure as while loading, so a failed image leaves the
            // placeholder in place.
            setBackgroundResource(R.color.color_739AAF);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            setBackgroundResource(R.color.color_739AAF);
        }
    }
}
