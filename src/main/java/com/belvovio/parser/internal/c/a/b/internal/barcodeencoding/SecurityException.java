/*
 * SystemException2 subtype with a default message. Its simple name matches
 * java.lang.SecurityException, so the imports decide which one is meant.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodeencoding;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException2;

public class SecurityException extends SystemException2 {
    public SecurityException() {
        super("Security error.");
    }

    public SecurityException(String message) {
        super(message);
    }

}
