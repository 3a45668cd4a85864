/*
 * Exception with the fixed message "Integer overflow", built on BaseException.
 */
package unnamed;

public final class IntegerOverflowException extends BaseException {

    public IntegerOverflowException(){
        super("Integer overflow");
    }

}
