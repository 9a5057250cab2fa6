/*
 * Certificate password error under SystemException, built either with no message or with one
 * passed straight to the base class.
 */
package com.belvovio.parser.exceptions.core.System.Security.Cryptography.X509Certificates;

import com.belvovio.parser.exceptions.System.SystemException;

public class IncorrectCertificatePasswordException extends SystemException {
    public IncorrectCertificatePasswordException() {
    }

    public IncorrectCertificatePasswordException(String message) {
        super(message);
    }
}
