/*
 * CRL error under GeneralSecurityException as a sibling of CertificateException, so catching
 * CertificateException does not catch it.
 */
package com.belvovio.parser.exceptions.core.bc.security.certificates;

import com.belvovio.parser.exceptions.core.bc.security.GeneralSecurityException;

public class CrlException extends GeneralSecurityException {
    public CrlException() {
    }

    public CrlException(String msg) {
        super(msg);
    }

    public CrlException(String msg, Throwable e) {
        super(msg, e);
    }
}
