/*
 * A CancellationException subtype with no message, so it can be caught by its own type.
 */
package unnamed

import java.util.concurrent.CancellationException

class CoroutineCancelException : CancellationException()
