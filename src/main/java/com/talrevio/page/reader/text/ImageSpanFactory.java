package com.talrevio.page.reader.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.reader.readerpaper.CenteredImageSpan;
import com.latteread3.android.R;

/**
 * create imageSpan for display a textview to image.
 * subtitle display with image, it used in any place where need to display a subtitle.
 */
public class ImageSpanFactory {

    /**
     * get a image span
     * @param itemViewType 0, 1 or 2, selects the subtitle text color and background
     */
    public static ImageSpan getImageSpan(Context context,
                                         String text,int itemViewType,float visibleTxtSize ) {
        /**
         * step1: create a textview object.
         */
        TextView textView = new TextView(context);
        // Drops the first 3 and last 4 characters as wrapper markup. The text must be at least 7
        // characters long, or substring throws. For example, "<s>abc</s>" becomes "abc".
        textView.setText(text.substring(3, text.length() - 4));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, visibleTxtSize);
        textView.setPadding(ScreenUtils.convertDp2Px(12),ScreenUtils.convertDp2Px(0),ScreenUtils.convertDp2Px(12),ScreenUtils.convertDp2Px(0));
        // Any other itemViewType leaves the default TextView colors and no background.
        switch (itemViewType) {
            case 0:

                textView.setTextColor(context.getResources()
                        .getColor(
                                R.color.color_reader_subtitle));
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_subtitle_recbg));
                break;
            case 1:
                textView.setTextColor(context.getResources()
                        .getColor(
                                R.color.color_reader_subtitle_brown));
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_subtitle_recbg_brown));
                break;

            case 2:
                textView.setTextColor(context.getResources()
                        .getColor(
                                R.color.color_reader_subtitle_night));
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_subtitle_recbg_night));
                break;

        }
        // The view is never attached to a window, so it has to be measured and laid out by hand
        // before it can draw.
        textView.setGravity(Gravity.CENTER);
        // width at most the screen width minus 55dp
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(getScrWidth(context)- ScreenUtils.convertDp2Px(55),
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        // Without layout() the view's bounds would be zero, and draw() would produce an empty
        // image.
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        /**
         * create a bitmap which size is same with textView.<br/>
         * using this bitmap to draw the textView size area.
         */
        Bitmap drawingCache = Bitmap.createBitmap(
                textView.getMeasuredWidth(), textView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        // Empty text can measure to zero width, and createBitmap throws for a zero width or
        // height.
        Canvas canvas = new Canvas(drawingCache);
        /**
         * only draw on canvas, do not display the textview.
         */
        textView.draw(canvas);
        /**
         * set bounds to the same size as the bitmap.
         */
        BitmapDrawable bitmapDrawable = new BitmapDrawable(drawingCache);
        // The bounds must match the bitmap, or the span reserves the wrong width and height in the
        // line.
        bitmapDrawable.setBounds(new Rect(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight()));
        CenteredImageSpan imageSpan = new CenteredImageSpan(bitmapDrawable);
        Log.d("---","getImageSpan: w="+textView.getMeasuredWidth()
                        +",h="+textView.getMeasuredHeight()
                        +",drawingCache.width="+drawingCache.getWidth()
                        +",height="+drawingCache.getHeight()+"imageSpan.getDrawable().getBounds()="+imageSpan.getDrawable().getBounds().toString());
        return imageSpan;
    }

    /**
     * This is the raw display width, taken from the default display.
     */
    public static int getScrWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static int getSrcHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }
}
