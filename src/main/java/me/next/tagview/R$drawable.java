/*
 * Drawable resource ID constants for a right arrow and the tag background.
 */
package me.next.tagview;

public final class R$drawable {
    private R$drawable() {}

    public static final int arrow_right = 2131230848;
    public static final int tag_background = 2131231416;
}
