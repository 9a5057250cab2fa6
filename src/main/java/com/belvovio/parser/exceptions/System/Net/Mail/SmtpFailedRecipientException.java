/*
 * Extends the SMTP exception with the address of one recipient that the server rejected. Depending
 * on the constructor, the message comes from the status code table, the status text joined with
 * the raw server reply, or a caller's own text.
 */
package com.belvovio.parser.exceptions.System.Net.Mail;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * When an SMTP mail message is not sent successfully to all recipients, a
 * SmtpFailedRecipientException is thrown.
 */
public class SmtpFailedRecipientException extends SmtpException {
    private String failedRecipient;

    /**
     * Runs the no-argument parent constructor, so the status code is -1 and failedRecipient stays
     * null.
     */
    public SmtpFailedRecipientException() {
    }

    public SmtpFailedRecipientException(String message) {
        super(message);
    }

    public SmtpFailedRecipientException(int statusCode, String failedRecipient) {
        // The message comes from the parent's code table, for example 553 gives "Mailbox name not
        // allowed."
        super(statusCode);
        this.failedRecipient = failedRecipient;
    }

    public SmtpFailedRecipientException(String message, Exception innerException) {
        super(message, innerException);
    }

    public SmtpFailedRecipientException(String message, String failedRecipient,
                                        Exception innerException) {
        super(message, innerException);
        this.failedRecipient = failedRecipient;
    }

    public SmtpFailedRecipientException(int statusCode, String failedRecipient,
                                        String serverResponse) {
        // For example, code 550 with reply "x" gives "Mailbox unavailable. The server response
        // was: x".
        super(statusCode, SmtpException.getMessage(statusCode) + " The server response was: " + serverResponse);
        this.failedRecipient = failedRecipient;
    }

    /**
     * Gets the address of the recipient causing the current exception.
     */
    public String getFailedRecipient() {
        // Returns null for instances built without a recipient argument.
        return failedRecipient;
    }
}
