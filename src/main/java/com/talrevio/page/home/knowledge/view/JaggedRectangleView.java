/*
 * Lays out children like a RelativeLayout while painting its own backdrop: a rectangle from
 * topOffset down to the bottom, topped by a row of trapezoid teeth that rise to y = 0.
 * onSizeChanged records the size and rebuilds the paints and tooth path, and onDraw paints from
 * them. Drawing therefore relies on a size pass having happened first. Children are drawn after
 * onDraw, so they sit on top of the backdrop.
 */
package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talrevio.component.utils.ScreenUtils;

/**
 * 创建底部的锯齿状背景
 */
public class JaggedRectangleView extends RelativeLayout {

    private Paint strokePaint;
    private Paint fillPaint;
    private Path zigzagPath;

    private int width;
    private int height;



    private int topOffset  = 8;//背景顶部上面多加的高度
    private int toothWidth = 14;//锯齿的宽度

    private int color = Color.rgb(221, 117, 35);//默认橙色 #DD7523

    public JaggedRectangleView(Context context) {
        this(context, null);
    }

    public JaggedRectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JaggedRectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A layout draws nothing of its own by default; the teeth are drawn in onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are kept for the rectangle in onDraw; the teeth ignore them and follow
        // the screen width.
        width = w;
        height = h;

        buildZigzagPath();
    }

    /**
     *  初始化画笔，并创建锯齿shape
     */
    private void buildZigzagPath() {
        initPaints();

        zigzagPath = new Path();

        // In the layout editor the path stays empty, and topOffset keeps its default of 8 raw
        // pixels because the dp conversion below is skipped.
        if (isInEditMode()) {
            return;
        }
        topOffset = ScreenUtils.convertDp2Px(2);
        toothWidth = ScreenUtils.convertDp2Px(4);

        // Worked example, if toothWidth comes to 8 px: mid is 4, and the first tooth starts at x 4
        // on the base line. It rises to 8 at the top, crosses to 16 and drops back to 20, and the
        // next tooth starts at 24, so teeth repeat every 20 px.
        int mid = toothWidth >> 1;
        int loopRightX = mid;
        int screenW = ScreenUtils.getScreenWidth();
        zigzagPath.moveTo(loopRightX, topOffset);
        // Teeth are laid across the full screen width, not the view width, so in a narrower view
        // the path can extend past the right edge.
        while (loopRightX < screenW) {
            Path tempPath = new Path();
            tempPath.moveTo(loopRightX, topOffset);
            loopRightX += mid;
            tempPath.lineTo(loopRightX, 0);
            loopRightX += toothWidth;
            tempPath.lineTo(loopRightX, 0);
            loopRightX += mid;
            tempPath.lineTo(loopRightX, topOffset);
            zigzagPath.addPath(tempPath);
            // 相邻锯齿之间留出半个锯齿宽度的间隔
            loopRightX += mid;
        }
    }

    /**
     * Both paints use FILL style and the same colour, so the teeth and the rectangle read as one
     * shape.
     */
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(3);

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(zigzagPath, strokePaint);//绘制锯齿状外边框
        canvas.drawRect(0, topOffset, width, height, fillPaint);//绘制矩形填充

        super.onDraw(canvas);
    }
}
