// Stand-in for BadgeView by qstumn (q.rorbin.badgeview.Badge): a number badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

/**
 * A badge drawn over the corner of a target view.
 */
public interface Badge {
    Badge bindTarget(View targetView);

    /** Shows the number; 0 hides the badge, a negative number shows a plain dot. */
    Badge setBadgeNumber(int badgeNumber);

    void hide(boolean animate);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeBackgroundColor(int color);
}
