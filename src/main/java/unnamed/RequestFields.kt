package unnamed

/** A request field with its value, for [toBody]. */
infix fun String.pairTo(value: String): Pair<String, String> = Pair(this, value)

/** The form fields of a request, in a map as the Api classes take them. */
fun toBody(vararg fields: Pair<String, String>): Map<String, String> = hashMapOf(*fields)
