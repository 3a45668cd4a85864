/*
 * Layout resource ID constant for the single tag item layout.
 */
package me.next.tagview;

public final class R$layout {
    private R$layout() {}

    public static final int item_tag = 2131558755;
}
