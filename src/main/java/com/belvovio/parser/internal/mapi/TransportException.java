package com.belvovio.parser.internal.mapi;

/**
 * Transport exception
 */
class TransportException extends AsposeException {
    /**
     * Passes only the message to its base exception.
     */
    public TransportException(String message) {
        super(message);
    }
}
