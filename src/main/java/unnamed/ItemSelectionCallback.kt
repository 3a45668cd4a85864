package unnamed

/**
 * Reports a changed selection: the text that now describes it and a flag of the caller's choosing.
 */
fun interface ItemSelectionCallback<A, B, R> {
    fun onSelectionChanged(text: A, flag: B): R
}
