/*
 * Certificate expiry error; its cause constructor accepts only a w, which is narrower than the
 * Throwable accepted by CertificateException.
 */
package com.belvovio.parser.exceptions.core.bc.security.certificates;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class CertificateExpiredException extends CertificateException {
    public CertificateExpiredException() {
    }

    public CertificateExpiredException(String message) {
        super(message);
    }

    public CertificateExpiredException(String message, w exception) {
        super(message, exception);
    }
}
