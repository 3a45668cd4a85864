/*
 * Dimension resource ID constants for the activity's horizontal and vertical margins.
 */
package me.next.tagview;

public final class R$dimen {
    private R$dimen() {}

    public static final int activity_horizontal_margin = 2131165265;
    public static final int activity_vertical_margin = 2131165266;
}
