package unnamed

/**
 * A server time stamp (epoch seconds) as relative time, e.g. "5 minutes ago"; other text is
 * returned as it is.
 */
fun String.toDisplayTime(): String = DateUtils.format(this)
