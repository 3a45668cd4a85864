/*
 * Supplies LayoutScreen with a fixed layout resource id, given as a raw integer.
 */
package unnamed

class LayoutIdProvider : LayoutScreen() {
    override fun getLayoutResId(): Int {
        return 2131558889
    }
}
