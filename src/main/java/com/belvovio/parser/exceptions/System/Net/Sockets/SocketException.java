package com.belvovio.parser.exceptions.System.Net.Sockets;

import com.belvovio.parser.exceptions.System.ComponentModel.Win32Exception;

/**
 * The exception that is thrown when a socket error occurs.
 */
public class SocketException extends Win32Exception {
    /**
     * Initializes a new instance of the SocketException class.
     */
    public SocketException() {
        // With no socket error given, the code passed up is the fixed value -2147467259, the same
        // default ExternalException uses.
        super(-2147467259);
    }

    /**
     * Initializes a new instance of the SocketException class with the specified
     * error code.
     *
     * @param error The error code for the socket error that occurred.
     */
    public SocketException(int error) {
        super(error);
    }

    /**
     * Initializes a new instance of the SocketException class with the specified
     * error code.
     *
     * @param error The error code for the socket error that occurred.
     * @param message The error description.
     */
    public SocketException(int error, String message) {
        super(error, message);
    }

    /**
     * Gets the error code associated with this exception.
     */
    @Override
    public int getErrorCode() {
        // Overridden so that getErrorCode, getSocketErrorCode and getNativeErrorCode all return
        // the one stored native code.
        return getNativeErrorCode();
    }

    /**
     * Gets the socket error code associated with this exception.
     */
    public int getSocketErrorCode() {
        return getNativeErrorCode();
    }

    /**
     * Receives message that describes current exception. There is no predefined
     * message.
     */
    @Override
    public String getMessage() {
        // Adds no socket-specific text; the message is whatever the base class holds.
        return super.getMessage();
    }
}
