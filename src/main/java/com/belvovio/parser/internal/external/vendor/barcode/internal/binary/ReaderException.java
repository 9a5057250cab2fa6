package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/**
 * Internal exception thrown when reading runs into an error
 */
@Marker
public final class ReaderException extends SystemException3 {

    /**
     * Null when the exception was built from a message alone, without a code.
     */
    public ErrorDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Descriptor holding the error code and subcode, if any
     */
    private ErrorDescriptor descriptor;

    /**
     * Initialize new exception with message
     *
     * @param message error message
     */
    public ReaderException(String message) {
        super(message);
    }

    /**
     * Initialize new reader exception with message and inner exception
     *
     * @param message error message
     * @param inner   inner exception
     */
    ReaderException(String message, SystemException3 inner) {
        super(message, inner);
    }


    /**
     * Initialize new reader exception with error code and subcode
     *
     * @param code    error code
     * @param subCode error subcode, also used to obtain the message
     */
    ReaderException(byte code, byte subCode) {
        // The message is the name of the subcode, not of the main code.
        this(code, subCode, ErrorDescriptor.nameOf(subCode));
    }

    /**
     * Initialize new reader exception with error code, subcode and message
     *
     * @param code    error code
     * @param subCode error subcode
     * @param message error message
     */
    ReaderException(byte code, byte subCode, String message) {
        // The descriptor keeps both codes so callers can tell errors apart without parsing the
        // message.
        super(message);

        descriptor = new ErrorDescriptor(code, subCode);
    }


    /**
     * Initialize new reader exception with error code
     *
     * @param code error code, also used to obtain the message
     */
    public ReaderException(byte code) {
        // The message is looked up from the code, so one byte gives both text and descriptor.
        this(code, ErrorDescriptor.nameOf(code));
    }

    /**
     * Initialize new reader exception with error code and message
     *
     * @param code    error code
     * @param message error message
     */
    public ReaderException(byte code, String message) {
        super(message);

        descriptor = new ErrorDescriptor(code);
    }
}
