/*
 * Password error raised as the project's IOException, so code catching that type also catches it;
 * a message is required, and any cause must be the internal Exception type.
 */
package com.belvovio.parser.exceptions.core.bc.security;

import com.belvovio.parser.exceptions.System.IO.IOException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class PasswordException extends IOException {
    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(String message, Exception exception) {
        super(message, exception);
    }
}
