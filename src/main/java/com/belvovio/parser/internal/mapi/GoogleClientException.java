package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * The exception that is thrown during the library usage in case of a Google service error.
 */
public class GoogleClientException extends AsposeException {

    private int errorCode;

    /**
     * Initializes a new instance of the GoogleClientException class.
     *
     * @param message A message that describes the error.
     */
    public GoogleClientException(String message) {
        this(0, message);
    }

    /**
     * Initializes a new instance of the GoogleClientException class.
     *
     * @param errorCode Error code.
     * @param message   A message that describes the error.
     */
    GoogleClientException(int errorCode, String message) {
        this.errorCode = errorCode;
        setMessage((getErrorCode()
                > 0) ? StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(getErrorCode()),
                message}) : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{message}));
    }

    /**
     * Initializes a new instance of the GoogleClientException class.
     */
    public GoogleClientException() {
        super();
    }

    /**
     * Initializes a new instance of the GoogleClientException class.
     *
     * @param message A message that describes the error.
     * @param e       The exception that is the cause of the current exception.
     */
    public GoogleClientException(String message, Throwable e) {
        super(message, e);
    }

    /**
     * Initializes a new instance of the GoogleClientException class.
     *
     * @param e The exception that is the cause of the current exception.
     */
    public GoogleClientException(Throwable e) {
        super(e);
    }

    /**
     * Gets the error code.
     */
    public final int getErrorCode() {
        return this.errorCode;
    }
}
