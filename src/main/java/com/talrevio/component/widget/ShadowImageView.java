/*
 * An ImageView draws its drawable on a white background above a soft black shadow. Each onDraw
 * fills the view white and paints a rectangle inset 12 px with a 10 px shadow layer. It then
 * renders the drawable into a new bitmap and draws it 4 px from the left. Width, height and the 4
 * px offsets come from onSizeChanged.
 */
package com.talrevio.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {
    private Paint shadowPaint = new Paint();
    private int shadowX, shadowY;
    private int viewHeight;
    private int viewWidth;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight=getHeight();
        viewWidth = getWidth();
        shadowX = 4;
        shadowY = 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On many Android versions, Paint.setShadowLayer on shapes is only rendered in a software
        // layer, not with hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
        } else {
            //清空画布
            canvas.drawARGB(0,0,0,0);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new Rect(0,0,viewWidth,viewHeight),paint);

            Bitmap bitmap = toBitmap(drawable);
            drawShadow(canvas);
            canvas.drawBitmap(bitmap, shadowX, 0, new Paint());
        }
    }

    /**
     * 绘制shadow
     *
     * @param canvas
     */
    private void drawShadow(Canvas canvas) {
        // With offsets of 4 the rectangle is inset 12 px per side; in a 100 x 100 view it spans 12
        // to 88, and the 10 px blur reaches toward the edges.
        Rect rect = new Rect(shadowX * 3, shadowY * 3, viewWidth - shadowX * 3, viewHeight - shadowY * 3);
        Paint paint = new Paint();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setShadowLayer(10, 0, 0, Color.BLACK);//这个参数表面阴影的范围
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);
    }

    //drawable转换为bitmap
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            bitmap = null;
        } else {
            //设置需要偏移
            drawable.setBounds(new Rect(shadowX, 0, viewWidth - shadowX, (int) (viewHeight - shadowY * 2.5)));
            // With offsets of 4 the bitmap is (w - 10) x (h - 10) and the drawable is bounded at x
            // 4 to w - 4. In a 100 x 100 view the image lands at x 8 to 94 and y 0 to 90.
            bitmap = Bitmap.createBitmap((int) (viewWidth - shadowX * 2.5), (int) (viewHeight - shadowY * 2.5),
                    Bitmap.Config.ARGB_8888);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
