package unnamed

/**
 * Reports an action's outcome: onResult with a message, then onComplete when the action ends.
 */
interface ActionCallback {
    /**
     * 执行结果
     *
     * @param msg 结果
     */
    fun onResult(msg: String)

    /**
     * 完成
     */
    fun onComplete()

}
