/*
 * Replaces a text run with the same text drawn over a mark. The mark is either a filled rectangle
 * in the given color from ascent to descent, or, when not filled, a 1px grey line below the
 * descent. The width measured in getSize sets the mark's length in draw.
 */
package com.talrevio.page.reader.readerpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.talrevio.component.LatteReadApplication;
import com.latteread3.android.R;

public class MarkSpan extends ReplacementSpan {
    private int measuredWidth;
    private int underlineOffset = 5;
    private int color;
    private boolean filled;

    public MarkSpan(int color,boolean filled){
        if(filled){
            this.color=color;
        }else{
            // Unfilled marks ignore the passed color and use the grey resource instead.
            this.color = LatteReadApplication.getInstance().getResources().getColor(R.color.color_999999);
        }
        this.filled=filled;
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measuredWidth = (int) paint.measureText(text, start, end);
        return measuredWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int colorBackup = paint.getColor();
        paint.setColor(color);
        paint.setAntiAlias(true);
        if (filled) {
            canvas.drawRect(new RectF(x, y + paint.ascent(), x + measuredWidth, y + paint.descent()), paint);
        }
        else {
            paint.setStrokeWidth(1f);
            canvas.drawLine(x, y + paint.descent() + underlineOffset, x + measuredWidth, y + paint.descent() + underlineOffset, paint);
        }
        // The text is drawn in the paint's original color, on top of the mark.
        paint.setColor(colorBackup);
        // A trailing CRLF is left undrawn, although the measured width still included it.
        if(text.subSequence(start,end).toString().endsWith("\r\n")){
            canvas.drawText(text, start, end-2, x, y, paint);
        }else{
            canvas.drawText(text, start, end, x, y, paint);
        }

    }

}
