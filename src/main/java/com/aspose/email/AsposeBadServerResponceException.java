/*
 * Carries an optional numeric server error code alongside the message. Only the package-private
 * constructor sets that code; every other constructor leaves it at 0.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class AsposeBadServerResponceException extends AsposeException {
    public AsposeBadServerResponceException(String message) {
        this(0, message);
    }

    /**
     * A nonzero errorCode selects the first r.a call, which is given both the code and the
     * message. A code of 0 selects the second, which is given only the message, so 0 stands for
     * "no code".
     */
    AsposeBadServerResponceException(int errorCode, String message) {
        super(
                errorCode != 0 ?
                r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(errorCode), message}) :
                r.a(ByteStringDecoder.decode(new byte[]{}), new Object[]{message}));
        this.errorCode = errorCode;
    }

    public AsposeBadServerResponceException() {
    }

    public AsposeBadServerResponceException(String message, RuntimeException innerException) {
        super(message, innerException);
    }

    public AsposeBadServerResponceException(RuntimeException innerException) {
        super(innerException);
    }

    private int errorCode;

    public final int getErrorCode() {
        return errorCode;
    }
}
