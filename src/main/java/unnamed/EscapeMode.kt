package unnamed

internal enum class EscapeMode {
    PLAIN {
        override fun escape(string: String): String {
            return string
        }
    },
    HTML {
        override fun escape(string: String): String {
            // Example: "a<b>" becomes "a&lt;b&gt;". "&" becomes "&amp;"; all other characters are kept.
            return string
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
        }
    };

    abstract fun escape(string: String): String
}
