/*
 * Stand-in for the badgeview library's Badge: the calls the app makes on a badge (MainFragmentActivity,
 * ShopInfoFragment): bind it to a target view, place it, give it a number or a text, hide it.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

	Badge bindTarget(View targetView);

	/** Moves the badge in from the target's top right corner; in dp when isDpValue, else in px. */
	Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

	/** A number above 0 shows it (99+ past 99); 0 hides the badge. */
	Badge setBadgeNumber(int badgeNumber);

	/** An empty text shows a plain dot; null hides the badge. */
	Badge setBadgeText(String badgeText);

	void hide(boolean animate);
}
