/*
 * Loads an image URL into an ImageView with Picasso, scaled to fit the view, showing a fixed
 * drawable when loading fails.
 */
package com.talrevio.component.image;

import android.widget.ImageView;

import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static void loadImage(ImageView imageView, String picUrl){
        Picasso.with(imageView.getContext())
                .load(picUrl)
                .error(R.drawable.start)
                .fit()
                .into(imageView);
    }
}
