package unnamed

/**
 * Thrown from a graphic's click action to stop handling that touch (a scanned link is not
 * searched as a product code).
 */
class StopProcessingException : RuntimeException()
