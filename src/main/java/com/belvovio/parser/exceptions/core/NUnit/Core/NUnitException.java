/*
 * Exception type with no state of its own; each constructor forwards its arguments unchanged to
 * ApplicationException.
 */
package com.belvovio.parser.exceptions.core.NUnit.Core;

import com.belvovio.parser.exceptions.System.ApplicationException;

public class NUnitException extends ApplicationException
{
    public NUnitException() {
        super();
    }

    public NUnitException(String message) {
        super(message);
    }

    /**
     * Any Throwable is accepted as the cause.
     */
    public NUnitException(String message, Throwable inner) {
        super(message, inner);
    }
}
