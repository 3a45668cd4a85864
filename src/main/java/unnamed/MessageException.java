/*
 * An AppException whose only constructor takes a message string and passes it up unchanged.
 */
package unnamed;

public class MessageException extends AppException {
    public MessageException(String message) {
        super(message);
    }
}
