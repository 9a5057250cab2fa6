/*
 * Base for four certificate errors here (encoding, expired, not-yet-valid, parsing); it forwards
 * messages and any Throwable cause to GeneralSecurityException, while CrlException is a sibling
 * rather than a subclass.
 */
package com.belvovio.parser.exceptions.core.bc.security.certificates;

import com.belvovio.parser.exceptions.core.bc.security.GeneralSecurityException;

public class CertificateException extends GeneralSecurityException {
    public CertificateException() {
    }

    public CertificateException(String message) {
        super(message);
    }

    public CertificateException(String message, Throwable exception) {
        super(message, exception);
    }
}
