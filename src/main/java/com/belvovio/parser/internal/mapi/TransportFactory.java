package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.TimeSpan;

/**
 * @brief Transport factory.
 */
class TransportFactory {
    // selects the socket transport instead of the buffered stream wrapper
    static boolean useSocket = true;

    static NetworkStream create(SessionBase context, HostConnector endPoint, TimeSpan afterTime, boolean fastOpen) {
        if (useSocket)
            return new SocketTransport(context, endPoint, afterTime, fastOpen);
        else
            return new BufferedStreamWrapper(endPoint, afterTime, fastOpen);
    }
}
