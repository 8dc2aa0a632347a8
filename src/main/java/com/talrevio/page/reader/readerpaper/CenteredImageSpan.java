/*
 * Draws an image span centered inside its line. getSize records the drawable's bounds, and draw
 * uses them to place the image in the middle of the line box vertically and across the screen
 * width less 55dp horizontally. draw depends on getSize having run first to set those bounds.
 */
package com.talrevio.page.reader.readerpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.Log;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.reader.text.ImageSpanFactory;

public class CenteredImageSpan extends ImageSpan {
    private Rect bounds;
    private boolean centerEnabled = false;


    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    public CenteredImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    @Override
    public int getSize( Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Cached for the horizontal offset in draw, because text layout measures a span before
        // drawing it.
        bounds = getDrawable().getBounds();
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw( Canvas canvas, CharSequence text, int start,int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int lineHeigh=bottom-top;
        // Centers the drawable's bottom edge within the line; for example top 0, bottom 60 and
        // drawable bottom 40 gives 10.
        int translateY = ((lineHeigh - b.getBounds().bottom) / 2)+top;
        // The space left after 55dp and the image width; half of it is placed before the image.
        int scWidth = ImageSpanFactory.getScrWidth(LatteReadApplication.getInstance())- ScreenUtils.convertDp2Px(55f)-bounds.right;
        canvas.translate(x+scWidth/2, translateY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Log.d("----","updateDrawState: ");
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        Log.d("----","updateMeasureState: ");
        super.updateMeasureState(p);
    }
}
