/*
 * Attribute resource ID constants for the tcv-prefixed attributes of the tag cloud view, numbered
 * consecutively.
 */
package me.next.tagview;

public final class R$attr {
    private R$attr() {}

    /**
     * Each value appears in R$styleable.TagCloudView at the offset held by its TagCloudView_
     * constant, for example tcvBorder at index 1.
     */
    public static final int tcvBackground = 2130969975;
    public static final int tcvBorder = 2130969976;
    public static final int tcvBorderItem = 2130969977;
    public static final int tcvCanTagClick = 2130969978;
    public static final int tcvEndText = 2130969979;
    public static final int tcvItemBorderHorizontal = 2130969980;
    public static final int tcvItemBorderVertical = 2130969981;
    public static final int tcvRightResId = 2130969982;
    public static final int tcvShowEndText = 2130969983;
    public static final int tcvShowRightImg = 2130969984;
    public static final int tcvSingleLine = 2130969985;
    public static final int tcvTagResId = 2130969986;
    public static final int tcvTextColor = 2130969987;
    public static final int tcvTextSize = 2130969988;
}
