package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

/**
 * The exception that is thrown when the value of an argument is outside the allowable range of values as defined by the invoked method.
 */
public class AsposeArgumentOutOfRangeException extends AsposeException {

    private String paramName;


    /**
     * Initializes a new instance of the {@link AsposeArgumentOutOfRangeException} class.
     */
    public AsposeArgumentOutOfRangeException() {
    }

    /**
     * Initializes a new instance of the {@link AsposeArgumentOutOfRangeException} class with a specified error message.
     *
     * @param message A {@link String} that describes the error.
     */
    public AsposeArgumentOutOfRangeException(String message) {

        super(message);
    }

    /**
     * Initializes a new instance of the {@link AsposeArgumentOutOfRangeException} class with an error message built from a format and its parameters.
     *
     * @param messageFormat The format of the error message.
     * @param params        The values inserted into the format.
     */
    public AsposeArgumentOutOfRangeException(String messageFormat, Object... params) {
        super(r.a(messageFormat, params));
    }

    public AsposeArgumentOutOfRangeException(String messageFormat, int offset) {
        super(r.a(messageFormat, new Object[]{Integer.valueOf(offset)}));
    }

    /**
     * Initializes a new instance of the {@link AsposeArgumentOutOfRangeException} class with a specified error message and a reference to the inner exception that is the cause for this {@link AsposeArgumentOutOfRangeException} exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param ex      The exception that is the cause of the current exception, or a null reference if no inner exception is specified.
     */
    public AsposeArgumentOutOfRangeException(String message, v ex) {
        super(message, ex);
    }

    public AsposeArgumentOutOfRangeException(String message, String paramName) {

        super(r.a(message, new Object[]{paramName}));
    }

    /**
     * Initializes a new instance of the {@link AsposeArgumentOutOfRangeException} class with a reference to the inner exception that is the cause for this {@link AsposeArgumentOutOfRangeException} exception.
     *
     * @param innerException The exception that is the cause of the current exception, or a null reference if no inner exception is specified.
     */
    public AsposeArgumentOutOfRangeException(v innerException) {
        super(innerException == null ? null : innerException.getMessage(), innerException);
    }
    // Overrides Message property.

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if ((!r.a(this.paramName))) {
            return r.a(new String[]{});
        }

        return msg;
    }

    /**
     * Gets a name of the exception.
     *
     * @return {@link String} exception parameter name.
     */
    public String getParamName() {
        return this.paramName;
    }

}
