/*
 * A RelativeLayout draws a 1 dp light-grey outline shaped like a speech bubble: a rectangle whose
 * top edge rises into a small triangular arrow. The arrow's position comes from a styled
 * attribute. onSizeChanged rebuilds the path from the new width and height, and dispatchDraw
 * strokes it before the children, so child views paint over the outline.
 */
package com.talrevio.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talrevio.AttrRes;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.sdk.log.Logger;

/**
 * 气泡样式
 */
public class RectangleUpArrow extends RelativeLayout {
    private int arrowPosition = 50;
    private Paint strokePaint; //描边笔
    private Path arrowPath;//描边路径

    public RectangleUpArrow(Context context) {
        this(context, null);
    }

    public RectangleUpArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleUpArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrRes.ViewStyleable.RectangleUpArrow);
        // Attribute index 0 is read as a dp integer, 30 by default, then converted to pixels,
        // replacing the field's initial 50.
        arrowPosition = ScreenUtils.convertDp2Px(typedArray.getInteger(0, 30));
        Logger.info("debug_view", "position:"+arrowPosition);

        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //描边画笔
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(ScreenUtils.convertDp2Px(1.0F));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#F5F5F5"));
        if (!isInEditMode()) {
            Logger.info("debug_view", "w:" + w + "  h:" + h);
            arrowPath = new Path();
            // The rectangle spans y 20 to h - 20. The arrow is a 20 px wide notch from
            // arrowPosition to arrowPosition + 20 peaking at y 0, such as 60, 70 and 80 px for a
            // 60 px position. The right edge sits 1 dp inside the width.
            arrowPath.moveTo(0, 20);
            arrowPath.lineTo(arrowPosition, 20);
            arrowPath.lineTo(arrowPosition + 10, 0);
            arrowPath.lineTo(arrowPosition + 20, 20);
            arrowPath.lineTo(w - ScreenUtils.convertDp2Px(1.0F), 20);
            arrowPath.lineTo(w - ScreenUtils.convertDp2Px(1.0F), h - 20);
            arrowPath.lineTo(0, h - 20);
            arrowPath.lineTo(0, 20);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawPath(arrowPath, strokePaint);
        super.dispatchDraw(canvas);
    }
}
