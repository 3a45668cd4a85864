/*
 * RuntimeException subclass constructed either bare or with a nullable message.
 */
package unnamed

class WrappedRuntimeException2 : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
}
