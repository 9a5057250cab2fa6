/*
 * CodecException subtype for decoding failures; each constructor forwards its message and cause
 * unchanged.
 */
package com.belvovio.parser.internal.core.platform.base.internal.modules;

public class DecodeException extends CodecException {

    public DecodeException() {
    }

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable innerException) {
        super(message, innerException);
    }

}
