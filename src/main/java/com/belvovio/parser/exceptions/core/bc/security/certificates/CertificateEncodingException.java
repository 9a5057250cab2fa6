/*
 * Certificate encoding error; as a CertificateException it is caught by handlers for that type or
 * for GeneralSecurityException.
 */
package com.belvovio.parser.exceptions.core.bc.security.certificates;

public class CertificateEncodingException extends CertificateException {
    public CertificateEncodingException() {
    }

    public CertificateEncodingException(String msg) {
        super(msg);
    }

    public CertificateEncodingException(String msg, Throwable e) {
        super(msg, e);
    }
}
