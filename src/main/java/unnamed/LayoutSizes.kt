package unnamed

class LayoutSizes {
    companion object {
        fun getPreviewHeight(): Int {
            // The screen height minus the status bar, the navigation bar and a fixed 98 dp.
            return ScreenUtils.getScreenHeight() - SystemBarUtils.getStatusBarHeight() - SystemBarUtils.getNavigationBarHeight() - DensityUtils.dpToPx(98F)
        }
    }
}
