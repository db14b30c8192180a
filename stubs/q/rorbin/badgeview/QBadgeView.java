/*
 * Stand-in for the badgeview library's QBadgeView: a red badge with a count (or a plain dot) drawn
 * over the top right corner of the view it is bound to. It lives in the overlay of the target's
 * parent and follows the target's layout. hide() hides at once (no animation).
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

	private View target;
	private ViewGroup host;
	private float offsetX;
	private float offsetY;
	/** null: hidden; "": a dot. */
	private String text;
	private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fore = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private final OnLayoutChangeListener follow = new OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
			place();
		}
	};

	public QBadgeView(Context context) {
		super(context);
		back.setColor(Color.RED);
		fore.setColor(Color.WHITE);
		fore.setTextAlign(Paint.Align.CENTER);
		fore.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		setVisibility(GONE);
	}

	@Override
	public Badge bindTarget(View targetView) {
		if (targetView != target) {
			if (target != null) {
				target.removeOnLayoutChangeListener(follow);
				host.getOverlay().remove(this);
			}
			target = targetView;
			host = (ViewGroup) targetView.getParent();
			host.getOverlay().add(this);
			target.addOnLayoutChangeListener(follow);
		}
		update();
		return this;
	}

	@Override
	public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
		float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
		this.offsetX = offsetX * scale;
		this.offsetY = offsetY * scale;
		update();
		return this;
	}

	@Override
	public Badge setBadgeNumber(int badgeNumber) {
		// A negative number hides the badge in this stub, unlike the badgeview library, where a
		// negative number shows a plain dot.
		return setBadgeText(badgeNumber > 99 ? "99+" : badgeNumber > 0 ? String.valueOf(badgeNumber) : null);
	}

	@Override
	public Badge setBadgeText(String badgeText) {
		text = badgeText;
		update();
		return this;
	}

	@Override
	public void hide(boolean animate) {
		setBadgeText(null);
	}

	private void update() {
		setVisibility(text == null || target == null ? GONE : VISIBLE);
		place();
		invalidate();
	}

	/** Lays the badge out in the parent's coordinates, its top right corner at the target's, moved in by the offsets. */
	private void place() {
		if (target == null || text == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int h = text.isEmpty() ? Math.round(8 * density) : Math.round(fore.getTextSize() + 6 * density);
		int w = text.isEmpty() ? h : Math.max(h, Math.round(fore.measureText(text) + 8 * density));
		int right = Math.round(target.getRight() - offsetX);
		int top = Math.round(target.getTop() + offsetY);
		layout(right - w, top, right, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (text == null) {
			return;
		}
		box.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(box, getHeight() / 2f, getHeight() / 2f, back);
		if (!text.isEmpty()) {
			float baseline = getHeight() / 2f - (fore.descent() + fore.ascent()) / 2f;
			canvas.drawText(text, getWidth() / 2f, baseline, fore);
		}
	}
}
