/*
 * Image view for panning and pinch-zooming one image on a black background through its image
 * matrix. Setting an image posts a runnable that reads the laid-out size and scales the image to
 * cover the view, storing that covering scale as the zoom floor. The inner touch listener decides
 * whether one finger drags or two fingers pinch, updates the matrix, and clamps translation so no
 * image edge moves inside the view. Touch events are then passed to a gesture detector, whose
 * double-tap handler only logs.
 */
package com.talrevio.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 可拖拽的ImageView
 */
public class DragImageView extends ImageView {

	/**
	 * setupView sets this to 1, so dividing by it in the size formulas leaves the values
	 * unchanged.
	 */
	private float baseScale = 1.0f;
	private TouchListener touchListener;
	private GestureDetector gestureDetector;
	/**
	 * Intrinsic bitmap size in pixels, refreshed by each setter; the view size is captured only
	 * inside the posted runnable.
	 */
	private float imageWidth, imageHeight;
	private int viewWidth, viewHeight;
	private Matrix imageMatrix = new Matrix();
	private final String TAG = "DragImageView";

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		baseScale = 0;
		setupView();

	}

	private void setupView() {
		baseScale = 1.0f;
		touchListener = new TouchListener();
		gestureDetector = new GestureDetector(getContext(), new GestureListener(
				touchListener));
		setOnTouchListener(touchListener);
		setBackgroundColor(0xff000000);
		// MATRIX scale type is required for setImageMatrix to affect drawing.
		setScaleType(ScaleType.MATRIX);

	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		log("setImageURI");
		// Assumes a BitmapDrawable; another drawable type fails this cast.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
		if (bitmapDrawable != null) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
		showMatrixValue();
		initAfterLayout();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		log("set drawable");
		super.setImageDrawable(drawable);
		// Non-bitmap drawables keep the previous image size and skip the initial fit.
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			if (bitmap != null) {
				imageWidth = bitmap.getWidth();
				imageHeight = bitmap.getHeight();

			}
			initAfterLayout();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		log("setImageBitmap");
		super.setImageBitmap(bitmap);
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
		initAfterLayout();

	}

	private void initAfterLayout() {
		// Posting defers the read until queued layout has run; called during inflation, getWidth
		// and getHeight would still be 0.
		post(new Runnable() {
			@Override
			public void run() {
				viewWidth = getWidth();
				viewHeight = getHeight();
				initImagePosition();
			}
		});
	}

	public void initImagePosition() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		float currentScaleY = values[Matrix.MSCALE_Y];
		log("currentScaleY:" + currentScaleY + "  currentScaleX:"
				+ values[Matrix.MSCALE_X]);

		float minScale1 = (float) (viewHeight * 1d
				/ (imageHeight * currentScaleY / baseScale));
		float minScale2 = (float) (viewWidth * 1d
				/ (imageWidth * currentScaleY / baseScale));
		// The larger ratio makes the image cover the view. For a 1080x1920 view and a 540x1920
		// image at scale 1, the ratios are 1 and 2, so the scale is 2 and the height overflows to
		// 3840.
		float minScale = Math.max(minScale1, minScale2);
		log("minScaleX:" + minScale2);
		log("minScale :" + minScale);
		touchListener.minScale = minScale;
		log("initImagePosition :" + getWidth() + "  " + getHeight());

		log("image:" + imageWidth + "  " + imageHeight);
		Matrix m = new Matrix();
		m.set(getImageMatrix());
		// minScale is divided by the current scale, so post-multiplying lands on the same absolute
		// scale whatever the matrix held before.
		m.postScale(minScale, minScale);
		setImageMatrix(m);
		showMatrixValue();
	}

	public void showMatrixValue() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		log("showMatrixValue（）：values[Matrix.MSCALE_X]:" + values[Matrix.MSCALE_X]
				+ "   _-----" + values[Matrix.MSCALE_Y] + "   " + values[Matrix.MTRANS_X]
				+ "   ---" + values[Matrix.MTRANS_Y] + " --------");
		log("showMatrixValue（）：" + getImageMatrix());

	}

	private void log(String info) {
		Log.i(TAG, info);
	}

	public class TouchListener implements OnTouchListener {
		private PointF lastTouchPoint = new PointF();
		private float lastPinchDistance;
		/**
		 * touchMode is 1 for drag and 2 for pinch; 3 locks the view when its scale type is CENTER.
		 */
		private int touchMode;
		/**
		 * maxScale and minScale bound the matrix's absolute x scale in clampScale.
		 */
		private float maxScale = 6f;
		public float minScale = 1;
		private float defaultZoom = 2f;
		/**
		 * Scratch matrix reloaded from getImageMatrix before each change.
		 */
		private Matrix matrix = new Matrix();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			log("=====================onTouch:" + event.getX() + "    "
					+ event.getY());
			boolean result = true;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				log("donw 了");
				// Every gesture starts as a drag; a second finger switches it to pinch.
				touchMode = 1;
				lastTouchPoint.set(event.getX(), event.getY());
				enterMatrixMode();
				break;
			case MotionEvent.ACTION_UP:
			// touchMode is not reset here; the next ACTION_DOWN sets it again.
			case MotionEvent.ACTION_CANCEL:
				log("up了");
				break;
			case MotionEvent.ACTION_MOVE: {
				if (touchMode == 2) {
					log("move zoom");
					zoomImage(event);
				} else if (touchMode == 1) {
					log("move drag");
					dragImage(event);
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_DOWN:
				// In the locked mode, a second finger returns before the gesture detector sees the
				// event.
				if (touchMode == 3)
					return result;
				touchMode = 2;
				lastPinchDistance = pointerDistance(event);
				log("两个指头点下去");
				break;
			}

			result = gestureDetector.onTouchEvent(event);
			return result;
		}

		private void dragImage(MotionEvent event) {
			log("setDragMatrix");
			float dx = event.getX() - lastTouchPoint.x;
			float dy = event.getY() - lastTouchPoint.y;
			// Moves of 5px or less are ignored without updating lastTouchPoint, so small steps add
			// up until they cross the threshold.
			if (Math.sqrt(dx * dx + dy * dy) > 5d) {
				log("++++++dx:" + dx + " ++++++dy:" + dy);
				lastTouchPoint.set(event.getX(), event.getY());
				log("setDragMatrix():================");
				matrix.set(getImageMatrix());
				float[] values = new float[9];
				matrix.getValues(values);
				log("1  dx:" + dx + " dy:" + dy
						+ "xxxx:"
						+ Math.abs(values[Matrix.MTRANS_Y])
						+ "   "
						+ (imageHeight * values[Matrix.MSCALE_Y] / baseScale));

				dx = clampDx(values, dx);
				dy = clampDy(values, dy);
				log("2  dx:" + dx + " dy:" + dy);
				matrix.postTranslate(dx, dy);

				setImageMatrix(matrix);
				log("setDragMatrix():++++++++++++++++");
				showMatrixValue();

			}

		}

		/**
		 * If the scaled height fits, dy moves the top to 0. If the move would push the top below
		 * 0, it pins the top at 0. Otherwise it stops the bottom edge at viewHeight. Example:
		 * viewHeight 1000, length 1500, transY -400, dy -200 gives 900 <= 1000, so dy becomes 1000
		 * - 1100 = -100 and the bottom lands at exactly 1000.
		 */
		private float clampDy(float[] values, float dy) {
			if (imageHeight * values[Matrix.MSCALE_Y] / baseScale <= viewHeight) {
				dy = -values[Matrix.MTRANS_Y];
			} else if (values[Matrix.MTRANS_Y] + dy >= 0) {
				dy = -values[Matrix.MTRANS_Y];
			} else {
				float imageLength = imageHeight * values[Matrix.MSCALE_Y]
						/ baseScale;
				if (imageLength - Math.abs(values[Matrix.MTRANS_Y]) + dy <= viewHeight) {
					dy = viewHeight
							- (imageLength - Math.abs(values[Matrix.MTRANS_Y]));
				}
			}
			return dy;
		}

		/**
		 * Same rules as clampDy, applied to width and x translation.
		 */
		private float clampDx(float[] values, float dx) {
			if (imageWidth * values[Matrix.MSCALE_X] / baseScale <= viewWidth) {
				dx = -values[Matrix.MTRANS_X];
			} else if (values[Matrix.MTRANS_X] + dx >= 0) {
				dx = -values[Matrix.MTRANS_X];
			} else {
				float imageLength = imageWidth * values[Matrix.MSCALE_X]
						/ baseScale;
				if (imageLength - Math.abs(values[Matrix.MTRANS_X]) + dx <= viewWidth) {
					dx = viewWidth
							- (imageLength - Math.abs(values[Matrix.MTRANS_X]));
				}
			}
			return dx;
		}

		/**
		 * Applies the clamped factor to the scratch matrix about the view centre, so the caller
		 * must load the matrix first. Example: a current scale of 5 with factor 1.5 would reach
		 * 7.5, so the factor becomes 6 / 5 = 1.2.
		 */
		private float clampScale(float scale, float[] values) {
			if (values[Matrix.MSCALE_X] * scale > maxScale) {
				scale = maxScale / values[Matrix.MSCALE_X];
			} else if (values[Matrix.MSCALE_X] * scale < minScale) {
				scale = minScale / values[Matrix.MSCALE_X];
			}
			log("checkMaxScale:" + scale);
			matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
			return scale;
		}

		private void enterMatrixMode() {
			// A CENTER view enters mode 3 and ignores drags and pinches; any other scale type is
			// switched to MATRIX.
			if (getScaleType() != ScaleType.CENTER) {
				setScaleType(ScaleType.MATRIX);
			} else {
				touchMode = 3;
			}

		}

		private void logDoubleTap() {
			log("onDoubleClick");
		}

		private void zoomImage(MotionEvent event) {
			// touchMode is not reset when a finger lifts, so after a pinch the remaining finger
			// neither zooms nor drags.
			if (event.getPointerCount() < 2)
				return;
			float currentPinchDistance = pointerDistance(event);
			if (currentPinchDistance > 10f) {
				// The factor is the ratio of successive spans: 200px to 220px gives 1.1. Spans of
				// 10px or less are skipped without updating lastPinchDistance.
				float scale = currentPinchDistance / lastPinchDistance;
				lastPinchDistance = currentPinchDistance;
				matrix.set(getImageMatrix());
				float[] values = new float[9];
				matrix.getValues(values);
				scale = clampScale(scale, values);
				// Values are read again after scaling, so passing 0 to the clamps returns only the
				// correction that keeps the edges outside the view.
				matrix.getValues(values);
				float dx = clampDx(values, 0);
				float dy = clampDy(values, 0);
				matrix.postTranslate(dx, dy);
				setImageMatrix(matrix);
				showMatrixValue();

			}
		}

		private float pointerDistance(MotionEvent event) {
			// Only pointers 0 and 1 are measured; a third finger is ignored.
			float dx = event.getX(1) - event.getX(0);
			float dy = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(dx * dx + dy * dy);
		}
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private TouchListener listener;

		public GestureListener(TouchListener listener) {
			this.listener = listener;

		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			listener.logDoubleTap();
			return true;
		}
	}

}
