/*
 * Security helper error extending w directly, outside the GeneralSecurityException hierarchy, so
 * handlers for that hierarchy do not catch it.
 */
package com.belvovio.parser.exceptions.core.bc.security;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class SecurityUtilityException extends w {
    public SecurityUtilityException() {
    }

    public SecurityUtilityException(String message) {
        super(message);
    }

    public SecurityUtilityException(String message, w exception) {
        super(message, exception);
    }
}
