package unnamed

/**
 * The URL in the form used to compare it with a loaded one (see NameValidator.formatUrl).
 */
fun String?.formatUrl(): String = NameValidator.formatUrl(this)
