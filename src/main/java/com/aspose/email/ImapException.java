/*
 * An exception carrying an int status code that package code reads through getStatusCode.
 * Constructors that take a status set the code; every string-only constructor leaves the default.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class ImapException extends AsposeException {
    private static final long serialVersionUID = 1L;
    /**
     * The default of 4 equals ImapCommandResult.ContinuationRequest.
     */
    private int statusCode = 4;

    ImapException(int status) {
        super(getMessageForStatus(status));
        this.statusCode = status;
    }

    ImapException(int value, String message) {
        super(message);
        this.statusCode = value;
    }

    /**
     * Uses the int constructor, so its message comes from getMessageForStatus(4).
     */
    public ImapException() {
        this(4);
    }

    public ImapException(String message) {
        super(message);
    }

    public ImapException(String format, Object... args) {
        this(r.a(format, args));
    }

    public ImapException(String message, RuntimeException innerException) {
        super(message, innerException);
    }

    /**
     * Inside this package, a call with two String arguments picks this constructor over the
     * varargs one. The message is methodName, a space, and the server-response text that r.a
     * builds from errorMessage.
     */
    ImapException(String methodName, String errorMessage) {
        super(r.a(new String[]{methodName, " ", r.a("The server response: {0}", new Object[]{errorMessage})}));
    }

    final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Only Failure and ContinuationRequest have their own messages; Success, Error, Undetermined
     * and any other value get the default message.
     */
    static String getMessageForStatus(int status) {
        switch (status) {
            case ImapCommandResult.Failure:
                return zbno.a(new byte[]{});
            case ImapCommandResult.ContinuationRequest:
                return zbno.a(new byte[]{});
            default:
                return zbno.a(new byte[]{});
        }
    }
}
