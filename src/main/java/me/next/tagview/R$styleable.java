/*
 * Styleable array and index constants for reading the TagCloudView attributes; each index selects
 * one entry of the array.
 */
package me.next.tagview;

public final class R$styleable {
    private R$styleable() {}

    /**
     * Holds the fourteen R$attr values in declaration order, so indexes 0 to 13 line up with them:
     * TagCloudView_tcvTextSize = 13 reads the last entry, which equals R$attr.tcvTextSize.
     * Reordering this array without renumbering the indexes would read the wrong attribute.
     */
    public static final int[] TagCloudView = new int[]{2130969975,2130969976,2130969977,2130969978,2130969979,2130969980,2130969981,2130969982,2130969983,2130969984,2130969985,2130969986,2130969987,2130969988};
    public static final int TagCloudView_tcvBackground = 0;
    public static final int TagCloudView_tcvBorder = 1;
    public static final int TagCloudView_tcvBorderItem = 2;
    public static final int TagCloudView_tcvCanTagClick = 3;
    public static final int TagCloudView_tcvEndText = 4;
    public static final int TagCloudView_tcvItemBorderHorizontal = 5;
    public static final int TagCloudView_tcvItemBorderVertical = 6;
    public static final int TagCloudView_tcvRightResId = 7;
    public static final int TagCloudView_tcvShowEndText = 8;
    public static final int TagCloudView_tcvShowRightImg = 9;
    public static final int TagCloudView_tcvSingleLine = 10;
    public static final int TagCloudView_tcvTagResId = 11;
    public static final int TagCloudView_tcvTextColor = 12;
    public static final int TagCloudView_tcvTextSize = 13;
}
