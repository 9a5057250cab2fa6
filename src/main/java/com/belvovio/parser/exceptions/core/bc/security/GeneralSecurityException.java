/*
 * Root of the security errors here: KeyException, SignatureException, CertificateException and
 * CrlException extend it, and its cause constructor accepts any Throwable.
 */
package com.belvovio.parser.exceptions.core.bc.security;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class GeneralSecurityException extends w {
    public GeneralSecurityException() {
    }

    public GeneralSecurityException(String message) {
        super(message);
    }

    public GeneralSecurityException(String message, Throwable exception) {
        super(message, exception);
    }
}
