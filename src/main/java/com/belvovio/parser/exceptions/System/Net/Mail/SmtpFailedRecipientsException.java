package com.belvovio.parser.exceptions.System.Net.Mail;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * The exception that is thrown when email delivery to a recipient fails.
 */
public class SmtpFailedRecipientsException extends SmtpFailedRecipientException {
    /**
     * Every constructor except the array one sets this to a non-null array, empty when there is
     * nothing to list.
     */
    private SmtpFailedRecipientException[] innerExceptions;
    /**
     * Initializes a new instance of the SmtpFailedRecipientsException class.
     */
    public SmtpFailedRecipientsException() {
        // An empty array, not null, so callers can loop over getInnerExceptions without a null
        // check.
        innerExceptions = new SmtpFailedRecipientException[0];
    }
    /**
     * Initializes a new instance of the SmtpFailedRecipientsException class with
     * the specified error message.
     *
     * @param message
     *            The message that describes the error.
     */
    public SmtpFailedRecipientsException(String message) {
        super(message);
        innerExceptions = new SmtpFailedRecipientException[0];
    }
    /**
     * Initializes a new instance of the SmtpFailedRecipientsException class with
     * the specified error message and exception.
     *
     * @param message
     *            The message that describes the error.
     * @param innerException
     *            The exception that is the cause of the current exception.
     */
    public SmtpFailedRecipientsException(String message, Exception innerException) {
        super(message, innerException);

        // Only a single recipient failure is promoted into the list. Any other cause, or null,
        // leaves the list empty even though it is still chained as the cause.
        innerExceptions = innerException instanceof SmtpFailedRecipientException ?
                new SmtpFailedRecipientException[]{(SmtpFailedRecipientException) innerException} :
                new SmtpFailedRecipientException[0];
    }

    /**
     * The array is stored as given, so a null argument makes getInnerExceptions return null.
     */
    public SmtpFailedRecipientsException(String message, SmtpFailedRecipientException[] innerExceptions) {
        super(message);
        this.innerExceptions = innerExceptions;
    }

    /**
     * Gets a collection similar to SmtpFailedRecipientsException containing the
     * errors that occurred for each failed delivery.
     */
    public SmtpFailedRecipientException[] getInnerExceptions() {
        // Returns the stored array itself, so changes made by the caller are seen by this
        // exception.
        return innerExceptions;
    }
}
