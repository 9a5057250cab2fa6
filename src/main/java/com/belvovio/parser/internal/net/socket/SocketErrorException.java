/*
 * Wraps one socket error code in a SystemException whose message embeds the code; for example,
 * code 10054 gives "SocketException ErrorCode: 10054".
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.vendor.lib.core.internal.exceptions.SystemException;

@Marker
public class SocketErrorException extends SystemException
{
    private int errorCode;

    /**
     * errorCode stays 0 here, which equals SocketErrorCodes.Success.
     */
    public SocketErrorException() {
        super("SocketException");
    }

    public SocketErrorException(int errorCode) {
        super("SocketException ErrorCode: " + errorCode);

        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
