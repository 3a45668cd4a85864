/*
 * String resource ID constants for action_settings, app_name and hello_world.
 */
package me.next.tagview;

public final class R$string {
    private R$string() {}

    public static final int action_settings = 2131951665;
    public static final int app_name = 2131951690;
    public static final int hello_world = 2131952214;
}
