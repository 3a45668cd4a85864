package unnamed

/**
 * The app's name for a compiled regular expression: splits text on it or finds its matches.
 */
typealias DelimiterSplitter = Regex
