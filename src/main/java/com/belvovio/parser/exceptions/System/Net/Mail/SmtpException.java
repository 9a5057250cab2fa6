/*
 * Carries an SMTP reply status code together with a message for failures to hand mail to a server.
 * Constructors that take no code store -1, and constructors that take no message look the text up
 * from the code through getMessage. The status code stays writable after construction through
 * setStatusCode.
 */
package com.belvovio.parser.exceptions.System.Net.Mail;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * An SmtpException is thrown when the SmtpClient is unable to successfully send
 * a message to the SMTP server for delivery.
 */
public class SmtpException extends Exception {
    /**
     * Holds -1 when no code was given. Otherwise it holds the reply code passed in or set later.
     */
    private int statusCode;

    public SmtpException() {
        // Goes through the code-only constructor, so -1 picks up the default text of getMessage.
        this(-1);
    }

    public SmtpException(int statusCode) {
        // getMessage is static, so it can run in this(...) before the object exists. For example,
        // 421 yields "Service not available, closing transmission channel."
        this(statusCode, getMessage(statusCode));
    }

    public SmtpException(String message) {
        this(-1, message);
    }

    public SmtpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public SmtpException(String message, RuntimeException innerException) {
        super(message, innerException);
        // This path sets no code, so it marks the code as unknown in the same way as the other
        // message-only constructor.
        statusCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int value) {
        // Changes only the stored code. The message fixed at construction stays as it was.
        statusCode = value;
    }

    /**
     * Maps a reply code to fixed text. Any code not listed, such as -1, falls to the default
     * branch.
     */
    protected static String getMessage(int statusCode) {
        switch (statusCode) {
            case 211:
                return "System status, or system help reply.";
            case 214:
                return "Help message.";
            case 220:
                return "Service ready.";
            case 221:
                return "Service closing transmission channel.";
            case 250:
                return "Completed.:";
            case 251:
                return "User not local; will forward to specified path.";
            case 252:
                return "Syntax error, command unrecognized.";
            case 354:
                return "Start mail input; end with <CRLF>.<CRLF>.";
            case 421:
                return "Service not available, closing transmission channel.";
            case 450:
                return "Mailbox unavailable.";
            case 451:
                return "Error in processing.";
            case 452:
                return "Insufficient system storage.";
            case 454:
                return "Client does not have permission to submit mail to this server.";
            case 500:
                return "Syntax error, command unrecognized.";
            case 501:
                return "Syntax error in parameters or arguments.";
            case 502:
                return "Command not implemented.";
            case 503:
                return "Bad sequence of commands.";
            case 504:
                return "Command parameter not implemented.";
            case 530:
                return "The SMTP server requires a secure connection or the client was not authenticated.";
            case 550:
                return "Mailbox unavailable.";
            case 551:
                return "User not local; please try a different path.";
            case 552:
                return "Exceeded storage allocation.";
            case 553:
                return "Mailbox name not allowed.";
            case 554:
                return "Transaction failed.";
            default:
                return "Syntax error, command unrecognized.";
        }
    }
}
