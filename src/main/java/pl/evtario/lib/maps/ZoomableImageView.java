/*
 * Keeps one matrix from picture to view coordinates. fitPicture resets it to a centred fit
 * whenever the bitmap or the view size changes, and pinch and drag add scale and translation to
 * it. A tap is mapped back through its inverse for the listener, and onDraw maps the marked point
 * forward through it to draw a red dot.
 */
package pl.evtario.lib.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Map picture that zooms (pinch) and pans (drag), marks one point and reports taps in the
 * picture's own coordinates.
 */
public class ZoomableImageView extends ImageView {
	/**
	 * The post calls apply each change in view space, on top of what the matrix already holds.
	 */
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Point point;
	private OnMapClickListener onMapClickListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomableImageView(Context context) {
		this(context, null);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		paint.setColor(Color.RED);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the focus keeps the point between the fingers still: factor 2 at
				// focus (100,100) sends view point (150,100) to (200,100).
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the old position minus the new, so they are negated to make
				// the picture follow the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (onMapClickListener != null) {
					float[] p = {e.getX(), e.getY()};
					Matrix inverse = new Matrix();
					matrix.invert(inverse);
					// With scale 2 and shift (10,0), a tap at (210,100) maps back to picture point
					// (100,50).
					inverse.mapPoints(p);
					onMapClickListener.onMapClicked((int) p[0], (int) p[1], getScale());
				}
				return true;
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * null clears the mark.
	 */
	public void setPoint(Point p) {
		point = p;
		invalidate();
	}

	public Point getPoint() {
		return point;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitPicture();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitPicture();
	}

	/**
	 * Shows the whole picture centred in the view.
	 */
	private void fitPicture() {
		Drawable d = getDrawable();
		// Before layout, or with no bitmap, there is nothing to fit; a later setImageBitmap or
		// onSizeChanged will fit the picture.
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		// CENTER keeps the aspect ratio: a 1000x500 picture in a 400x400 view scales by 0.4 to
		// 400x200 and sits 100 down.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drags are ignored during a pinch, so the fingers do not pan the picture as well.
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (point != null) {
			float[] p = {point.getX(), point.getY()};
			matrix.mapPoints(p);
			// The radius is 6 dp, for example 12 pixels at density 2, and does not grow with zoom.
			canvas.drawCircle(p[0], p[1], 6 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
