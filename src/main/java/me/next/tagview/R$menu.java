/*
 * Menu resource ID constant for the main menu.
 */
package me.next.tagview;

public final class R$menu {
    private R$menu() {}

    public static final int menu_main = 2131689475;
}
