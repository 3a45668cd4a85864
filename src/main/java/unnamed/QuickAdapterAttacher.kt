package unnamed

/**
 * 适配器附加
 */
interface QuickAdapterAttacher {

    /**
     * 附加
     */
    fun attach(baseQuickAdapter: BaseItemAdapter<*, *>): AdapterModule
}
