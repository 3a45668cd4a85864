/*
 * View ID constants for a settings action and a tag view.
 */
package me.next.tagview;

public final class R$id {
    private R$id() {}

    public static final int action_settings = 2131361881;
    public static final int tag = 2131363220;
}
