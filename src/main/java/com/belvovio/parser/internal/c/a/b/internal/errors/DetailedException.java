package com.belvovio.parser.internal.c.a.b.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * This exception indicates error in image information block
 */
public class DetailedException extends DecodeException {
    /**
     * Initializes a new instance of the {@link DetailedException} class.
     *
     * @param message Exception message.
     */
    public DetailedException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link DetailedException} class with a reference to the inner exception that is the cause of this exception.
     *
     * @param message Exception message.
     * @param ex      The exception that is the cause of the current exception.
     */
    public DetailedException(String message, RuntimeException ex) {
        super(message, ex);
    }

    /**
     * Error Code
     */
    private int errorCode = 0;

    /**
     * Contains an error code.
     */
    public final int getErrorCode() {
        // This defaults to 0, which equals ErrorKind.BASIC_ERROR.
        return errorCode;
    }

    /**
     * The code is mutable, so it can still be changed after the exception has been created.
     */
    public final void setErrorCode(int value) {
        errorCode = value;
    }

    public DetailedException(String message, int code) {
        super(message);
        errorCode = code;
    }

    public DetailedException(String message, RuntimeException ex, int code) {
        super(message, ex);
        errorCode = code;
    }

    /**
     * Detailed information regarding the exception
     */
    private FrameInfo[] details;

    /**
     * Provides a detail info regarding the exception
     */
    public final FrameInfo[] getDetails() {
        // This is null unless setDetails was called; the array itself is returned, not a copy.
        return details;
    }

    public final void setDetails(FrameInfo[] value) {
        details = value;
    }

    /**
     * Detailed exception kind
     */
    public static final class ErrorKind extends EnumBase {
        public static final int BASIC_ERROR = 0;
        public static final int NOT_ENOUGH_DATA = 1;

        static {
            // The names registered here are what EnumBase uses to map these int values back to
            // text.
            register(new EnumEntry(ErrorKind.class, Integer.class) {
                {
                    addValue("BasicError", BASIC_ERROR);
                    addValue("NotEnoughData", NOT_ENOUGH_DATA);
                }
            });
        }

        private ErrorKind() {
        }
    }
}
