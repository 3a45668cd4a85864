/*
 * Appends one element. A given transform takes priority; otherwise null and CharSequence are
 * appended directly, Char as a single character, and anything else through toString.
 */
package unnamed

import java.io.IOException

@Throws(IOException::class)
fun <T> appendElement(appendable: Appendable, element: T, transform: ((T) -> CharSequence)?) {
	if (transform != null) appendable.append(transform(element)) else {
		when {
			element == null || element is CharSequence -> appendable.append(element as CharSequence?)
			element is Char                            -> appendable.append(element)
			else                                       -> appendable.append(element.toString())
		}
	}
	
}
