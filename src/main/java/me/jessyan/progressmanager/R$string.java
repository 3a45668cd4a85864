/*
 * Holds the string resource ID constant for the app name.
 */
package me.jessyan.progressmanager;

public final class R$string {
    private R$string() {}

    public static final int app_name = 2131951690;
}
