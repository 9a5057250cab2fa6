/*
 * Error for a certificate that is not yet valid; its cause constructor accepts only a w, narrower
 * than the Throwable accepted by CertificateException.
 */
package com.belvovio.parser.exceptions.core.bc.security.certificates;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class CertificateNotYetValidException extends CertificateException {
    public CertificateNotYetValidException() {
    }

    public CertificateNotYetValidException(String message) {
        super(message);
    }

    public CertificateNotYetValidException(String message, w exception) {
        super(message, exception);
    }
}
