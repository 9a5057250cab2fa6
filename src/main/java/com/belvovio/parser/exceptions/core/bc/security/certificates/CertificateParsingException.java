/*
 * Certificate parsing error under CertificateException that, like its parent, accepts any
 * Throwable as cause.
 */
package com.belvovio.parser.exceptions.core.bc.security.certificates;

public class CertificateParsingException extends CertificateException {
    public CertificateParsingException() {
    }

    public CertificateParsingException(String message) {
        super(message);
    }

    public CertificateParsingException(String message, Throwable exception) {
        super(message, exception);
    }
}
