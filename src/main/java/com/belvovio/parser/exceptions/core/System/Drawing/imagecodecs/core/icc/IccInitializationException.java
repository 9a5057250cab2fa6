/*
 * ICC error type that can be built only with a message, which is passed unchanged to
 * ApplicationException.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.parser.exceptions.System.ApplicationException;

public class IccInitializationException extends ApplicationException {
    public IccInitializationException(String message) {
        super(message);
    }
}
