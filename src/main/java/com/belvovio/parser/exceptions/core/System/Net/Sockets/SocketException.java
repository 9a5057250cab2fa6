/*
 * Socket error that may carry a native error code, which it also writes into its message.
 */
package com.belvovio.parser.exceptions.core.System.Net.Sockets;

import com.belvovio.parser.exceptions.System.SystemException;

public class SocketException extends SystemException {
    /**
     * Stays 0 after the no-argument constructor, so getErrorCode then returns 0.
     */
    private int errorCode;

    public SocketException() {
        super("SocketException");
    }

    public SocketException(int nativeErrorValue) {
        // For example, a code of 5 gives the message "SocketException ErrorCode: 5".
        super("SocketException ErrorCode: " + nativeErrorValue);
        errorCode = nativeErrorValue;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
