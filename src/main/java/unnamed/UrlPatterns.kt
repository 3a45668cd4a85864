package unnamed

import android.util.Patterns

/**
 * Text patterns of links inside chat messages.
 */
object UrlPatterns {
    /** A web address, as Android's own link detection matches it. */
    val WEB_URL: String = Patterns.WEB_URL.pattern()
}
