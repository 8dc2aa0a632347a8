/*
 * Displays one full-width image item. Bind starts a Picasso load of the small image into a custom
 * Target. On success that Target stretches the view's height to keep the image's aspect ratio at
 * screen width and hides the loading indicator. Tapping the image opens ExhibitionImageActivity
 * with the large image source as the "image" extra. The loading indicator is shown when the view
 * is set up and is hidden by either the success or the failure callback.
 */
package com.talrevio.page.reader.bookdetail.bookdetailholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.page.common.ExhibitionImageActivity;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BDMindImageItemData;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 脑图的item
 */
public class BDMindImageItemHolder extends BaseItemHolder<BDMindImageItemData> {

    private static String TAG = "BDMindImageItemHolder";
    private int channelId;

    public BDMindImageItemHolder(View itemView, int channelId) {
        super(itemView);
        this.channelId = channelId;
    }

    private ImageView mMindImage;
    private LoadingView loadingView;

    @Override
    public void initItemView(View view) {
        mMindImage = (ImageView) view.findViewById(R.id.textview_bd_mindimage);
        loadingView = (LoadingView) view.findViewById(R.id.loadingview_mind);
        loadingView.showLoading();
    }

    @Override
    public void bindItemData(final BDMindImageItemData itemData, int position) {
        mMindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the view's context is
                // not an Activity.
                Intent intent = new Intent(view.getContext(), ExhibitionImageActivity.class);
                intent.putExtra("image", itemData.imgBigSrc);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);

            }
        });
        // Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps
        // it reachable until the load finishes.
        NoteViewPciTarget target = new NoteViewPciTarget();
        mMindImage.setTag(target);
        Picasso.with(getContext()).load(itemData.imgSrc).into(target);
    }

    private class NoteViewPciTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            log("onBitmapLoaded()");
            int w = ScreenUtils.getScreenWidth();  // 屏幕的宽度

            int bW = bitmap.getWidth();    // 原图的宽度

            int bh = bitmap.getHeight();    // 原图片的高度

            log("w:" + w + " bW:" + bW + " bh:" + bh);

            ViewGroup.LayoutParams params = mMindImage.getLayoutParams();

            // Height is scaled by the same factor as width: for a 1080 px screen and a 540x300
            // bitmap, the factor is 0.5 and the height becomes 300 / 0.5 = 600 px, truncated to
            // int.
            int h = (int)(bh * 1.0 / (bW * 1.0 / w));    // 使高度被宽度相同的比例缩放

            params.height = h;
            mMindImage.setLayoutParams(params);
            mMindImage.setImageBitmap(bitmap);

            loadingView.hide();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            log("onBitmapLoaded()");
            // On failure the default book drawable is shown at whatever height the layout already
            // has.
            mMindImage.setImageResource(R.drawable.book_default);
            loadingView.hide();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        private void updateView() {
            float[] values = new float[9];
            mMindImage.getMatrix().getValues(values);
            log("values[Matrix.MSCALE_X]:" + values[0] + "   " + "_-----" + values[4] + "   " + values[2] + "   " + "---" + values[5]+" --------");
            showMatrixValue();
        }

    }

    /**
     * Reads the image matrix and writes its scale and translation entries to the log: indexes 0
     * and 4 are the x and y scale, and 2 and 5 are the x and y translation.
     */
    public void showMatrixValue(){
        float[] values = new float[9];
        mMindImage.getImageMatrix().getValues(values);

        log("showMatrixValue（）：values[Matrix.MSCALE_X]:"+values[0]+"   "+"_-----"+values[4]+"   "+values[2]+"   "+"---"+values[5]+" --------");
        log("showMatrixValue（）："+mMindImage.getImageMatrix());
    }

    private void log(String msg) {
        Logger.info(TAG, msg);
    }

}
