/*
 * View that draws a grey horizontal dashed line across its width, each dash as thick as the view
 * is tall. Paint and path are rebuilt on every size change, and onDraw draws whatever that last
 * built.
 */
package com.talrevio.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;

public class DashLine extends View {

    private Path path;
    private Paint paint;

    public DashLine(Context context) {
        this(context, null);
    }

    public DashLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint = new Paint();
        paint.setStrokeWidth(h);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffCBCBCB);
        // In the layout editor the path is never built, so it stays null.
        if (!isInEditMode()) {
            // A 2dp dash starts every 4dp, leaving 2dp gaps. With 1dp = 2px and w = 18, dashes
            // start at 0, 8 and 16, each 4px long, and the last one runs past the right edge.
            int linespace = ScreenUtils.convertDp2Px(4);
            int length = ScreenUtils.convertDp2Px(2);
            path = new Path();
            for (int i = 0; i < w; i += linespace) {
                Path path1 = new Path();
                path1.moveTo(i, 0);
                path1.lineTo(i + length, 0);
                path.addPath(path1);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
