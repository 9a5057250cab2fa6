/*
 * Exception carrying an SMTP reply code, with -1 when none is known. The constructors that take
 * only a code get their message from describeCode. describeCode maps standard reply codes to short
 * descriptions and is also used by SmtpServerException.
 */
package com.belvovio.parser.internal.c.a.b.internal.smtp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class SmtpReplyException extends SystemException3 {
    /**
     * -1 marks a missing code; the message-only and inner-exception constructors keep that value.
     */
    private int code = -1;

    public SmtpReplyException() {
        // Goes through describeCode(-1), so the message is the fallback text used for unknown
        // codes.
        this(-1);
    }

    public SmtpReplyException(int code) {
        this(code, SmtpReplyException.describeCode(code));
    }

    public SmtpReplyException(String message) {
        this(-1, message);
    }

    /**
     * The message goes to the base exception first, then the code is stored; setCode can change
     * the code later without touching the message.
     */
    public SmtpReplyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SmtpReplyException(String message, RuntimeException innerException) {
        super(message, innerException);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        code = value;
    }

    /**
     * Maps a reply code to fixed text. 252 shares the text of 500, and 450 and 550 share the same
     * text. Any code not listed, -1 included, falls through to the 500 text.
     */
    protected static String describeCode(int code) {
        switch (code) {
            case 211: {
                return "System status, or system help reply.";
            }
            case 214: {
                return "Help message.";
            }
            case 220: {
                return "Service ready.";
            }
            case 221: {
                return "Service closing transmission channel.";
            }
            case 250: {
                return "Completed.:";
            }
            case 251: {
                return "User not local; will forward to specified path.";
            }
            case 354: {
                return "Start mail input; end with <CRLF>.<CRLF>.";
            }
            case 421: {
                return "Service not available, closing transmission channel.";
            }
            case 450: {
                return "Mailbox unavailable.";
            }
            case 451: {
                return "Error in processing.";
            }
            case 452: {
                return "Insufficient system storage.";
            }
            case 454: {
                return "Client does not have permission to submit mail to this server.";
            }
            case 252:
            case 500: {
                return "Syntax error, command unrecognized.";
            }
            case 501: {
                return "Syntax error in parameters or arguments.";
            }
            case 503: {
                return "Bad sequence of commands.";
            }
            case 502: {
                return "Command not implemented.";
            }
            case 504: {
                return "Command parameter not implemented.";
            }
            case 530: {
                return "The SMTP server requires a secure connection or the client was not authenticated.";
            }
            case 550: {
                return "Mailbox unavailable.";
            }
            case 551: {
                return "User not local; please try a different path.";
            }
            case 552: {
                return "Exceeded storage allocation.";
            }
            case 553: {
                return "Mailbox name not allowed.";
            }
            case 554: {
                return "Transaction failed.";
            }
        }
        // Reached only for codes without a case, since every case returns.
        return "Syntax error, command unrecognized.";
    }

}
