package com.weltaren.google.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.weltaren.R;
import com.weltaren.google.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the result points.
 */
public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	/**
	 * 刷新界面的时间
	 */
	private final long ANIMATION_DELAY = 100L;
	private final int OPAQUE = 0xFF;

	private int linePosition = 2;

	private final Paint paint;

	private final int maskColor;// 取景框外的背景颜色
	private final int resultColor;// 扫描结果的背景色

	private final int frameColor;// viewfinderView的颜色
	private final int laserColor;// 扫描线的颜色
	private final int lineColor;// 直角线的颜色
	private final int resultPointColor;
	private int scannerAlpha;
	/**
	 * Points gathered since the last onDraw. The set is replaced, not cleared, when drawn and then
	 * kept as lastPossibleResultPoints for one more frame.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(com.weltaren.R.color.black);
		resultColor = resources.getColor(com.weltaren.R.color.black);
		frameColor = resources.getColor(com.weltaren.R.color.black);
		laserColor = resources.getColor(com.weltaren.R.color.viewfinder_laser);
		lineColor = resources.getColor(com.weltaren.R.color.white);
		resultPointColor = resources.getColor(com.weltaren.R.color.possible_result_points);
		scannerAlpha = 0;
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no framing rect there is nothing to mask or frame, so nothing is drawn and no
		// redraw is scheduled.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The mask treats right and bottom as inclusive by starting at right + 1 and bottom + 1,
		// so the frame's last column and row stay unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {

			paint.setColor(frameColor);

			// Corner bars sit just outside the frame, running from 8 px out to 2 px out, so they
			// are 6 px thick. With width2 = 42, the top-left horizontal bar spans left - 8 to left
			// + 42.
			paint.setColor(lineColor);
			// 左上角
			int width1 = 8;// 画笔的宽度
			int width2 = 42;// 画笔的长度
			// 画水平线
			canvas.drawRect(frame.left - width1, frame.top - width1, frame.left + width2, frame.top - 2, paint);

			// 画垂直线
			canvas.drawRect(frame.left - width1, frame.top - width1, frame.left - 2, frame.top + width2, paint);

			// 右上角
			// 画水平线
			canvas.drawRect(frame.right - width2, frame.top - width1, frame.right + 2, frame.top - 2, paint);

			// 画垂直线
			canvas.drawRect(frame.right + 2, frame.top - width1, frame.right + width1, frame.top + width2, paint);

			// 左下角
			// 画水平线
			canvas.drawRect(frame.left - width1, frame.bottom + 2, frame.left + width2, frame.bottom + width1, paint);

			// 画垂直线
			canvas.drawRect(frame.left - width1, frame.bottom - width2, frame.left - 2, frame.bottom + width1, paint);

			// 右下角
			// 画水平线
			canvas.drawRect(frame.right - width2, frame.bottom + 2, frame.right + width1, frame.bottom + width1, paint);

			// 画垂直线
			canvas.drawRect(frame.right + 2, frame.bottom - width2, frame.right + width1, frame.bottom + 2, paint);

			// Result points are in preview coordinates and the scale maps them onto the on-screen
			// frame. For example, a 480 px wide frame over a 240 px wide preview rect gives scaleX
			// = 2.
			Rect previewFrame = CameraManager.get().getFramingRectInPreview();
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();

			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			// An empty set also drops the previous points, so the faded points last only one frame
			// after new points stop arriving.
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + (int) (point.getX() * scaleX), frame.top + (int) (point.getY() * scaleY), 3.0f, paint);
				}
			}
			// Points from the previous frame are redrawn at half opacity.
			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + (int) (point.getX() * scaleX), frame.top + (int) (point.getY() * scaleY), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rectangle,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	/**
	 * Returns to the live scanning display by dropping any result bitmap.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// A non-null bitmap puts onDraw into result mode, which draws no corners or points and
		// schedules no further delayed redraws.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * These points are held until the next onDraw, which moves them into lastPossibleResultPoints.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

}
