/*
 * SMTP reply exception that also keeps the raw server response text, which stays null unless a
 * constructor that takes it is used.
 */
package com.belvovio.parser.internal.c.a.b.internal.smtp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class SmtpServerException extends SmtpReplyException {
    private String serverResponse;

    /**
     * Chains to the no-argument parent, so the code is -1.
     */
    public SmtpServerException() {
    }

    public SmtpServerException(String message) {
        super(message);
    }

    public SmtpServerException(int code, String serverResponse) {
        super(code);
        this.serverResponse = serverResponse;
    }

    public SmtpServerException(String message, SystemException3 innerException) {
        super(message, innerException);
    }

    public SmtpServerException(String message, String serverResponse, SystemException3 innerException) {
        super(message, innerException);
        this.serverResponse = serverResponse;
    }

    public SmtpServerException(int code, String serverResponse, String errorDetails) {
        // The message joins the code's description with the details: code 550 with details x gives
        // "Mailbox unavailable. The server response was: x".
        super(code, SmtpReplyException.describeCode(code) + " The server response was: " + errorDetails);
        this.serverResponse = serverResponse;
    }

    public String getServerResponse() {
        return this.serverResponse;
    }

}
