// Stand-in for the Braintree SDK (com.braintreepayments.api.exceptions.InvalidArgumentException): a bad argument.
package com.braintreepayments.api.exceptions;

/**
 * An argument, such as the authorization, is not valid.
 */
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
