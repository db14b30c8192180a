package com.veltanex.nanyang.merchants.Zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.veltanex.nanyang.merchants.Zxing.camera.CameraManager1;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the bookkeeping scanner's preview: the aiming frame, and the points where the decoder
 * is finding a code in the current frame.
 */
public final class ViewfinderView1 extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// A square frame of three quarters of the view's width, centred. A view 1080 wide gives
		// side 810 and left 135.
		int side = width * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		paint.setColor(0x60000000);
		// Four rectangles shade everything around the frame without overlapping it.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top + side, width, height, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		paint.setColor(0xFF00FF00);
		// The decoder reads the frame turned to portrait: its width is the camera's height.
		int[] size = CameraManager1.get() == null ? null : CameraManager1.get().getPreviewSize();
		// No points are drawn until a camera has been opened; the size is 0 before that.
		if (size == null || size[0] == 0) {
			return;
		}
		// Points are in the turned frame's coordinates. For a 640x480 preview on a 1080x1920 view,
		// scaleX = 1080/480 = 2.25 and scaleY = 1920/640 = 3.
		float scaleX = width / (float) size[1];
		float scaleY = height / (float) size[0];
		// The lock is needed because the decode thread adds points while this draws.
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, 6, paint);
			}
		}
	}

	/** A new frame: the points of the last one go. */
	public void drawViewfinder() {
		synchronized (possibleResultPoints) {
			possibleResultPoints.clear();
		}
		invalidate();
	}

	/** Called on the decode thread. */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			// Keeps only the last 20 points, removing the oldest first.
			if (possibleResultPoints.size() > 20) {
				possibleResultPoints.remove(0);
			}
		}
		// postInvalidate, because this runs off the UI thread.
		postInvalidate();
	}
}
