/*
 * Exception type for an invalid test fixture; it adds no state and hands each message and cause
 * unchanged to ApplicationException.
 */
package com.belvovio.parser.exceptions.core.NUnit.Core;

import com.belvovio.parser.exceptions.System.ApplicationException;
import com.belvovio.parser.internal.c.a.ms.System.w;

public class InvalidTestFixtureException extends ApplicationException
{
    public InvalidTestFixtureException() {
        super();
    }

    public InvalidTestFixtureException(String message) {
        super(message);
    }

    /**
     * The cause must be a w here, while NUnitException takes any Throwable.
     */
    public InvalidTestFixtureException(String message, w inner) {
        super(message, inner);
    }
}
