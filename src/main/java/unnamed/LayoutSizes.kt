package unnamed

class LayoutSizes {
    companion object {
        fun getPreviewHeight(): Int {
            // pc3.b() minus the status bar, the navigation bar and a fixed 98 dp.
            return pc3.b() - SystemBarUtils.getStatusBarHeight() - SystemBarUtils.getNavigationBarHeight() - DensityUtils.dpToPx(98F)
        }
    }
}
