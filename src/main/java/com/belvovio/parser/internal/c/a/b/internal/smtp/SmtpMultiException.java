/*
 * Exception that groups several SMTP server errors and exposes them through getItems; the first
 * three constructors never leave the array null.
 */
package com.belvovio.parser.internal.c.a.b.internal.smtp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class SmtpMultiException extends SmtpServerException {
    private SmtpServerException[] items;

    public SmtpMultiException() {
        this.items = new SmtpServerException[0];
    }

    public SmtpMultiException(String message) {
        super(message);
        this.items = new SmtpServerException[0];
    }

    public SmtpMultiException(String message, SystemException3 innerException) {
        super(message, innerException);
        // Only a server-level inner exception becomes the single item; any other cause leaves the
        // list empty.
        if (innerException instanceof SmtpServerException) {
            this.items = new SmtpServerException[]{
                    (SmtpServerException)
                            innerException};
        } else {
            this.items = new SmtpServerException[0];
        }
    }

    public SmtpMultiException(String message, SmtpServerException[] innerExceptions) {
        super(message);
        // The caller's array is stored as given, not copied, and getItems returns that same array.
        this.items = innerExceptions;
    }

    public SmtpServerException[] getItems() {
        return this.items;
    }

}
