/*
 * Picks the socket implementation for an address family, socket type and protocol, and holds the
 * selector teardown used by NioDatagramSocket.poll. create returns TcpSocketImpl for IPv4 with
 * stream or unspecified type and TCP, unspecified or 0 protocol. It returns NioDatagramSocket only
 * for IPv4 datagram with UDP, and null with 10044 for anything else.
 */
package com.belvovio.parser.internal.c.a.s.internal.socket;

import com.belvovio.parser.internal.c.a.s.internal.async.ChannelCallback;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;

public class SocketFactory {
    // address family 2 is IPv4; socket type 1 is stream, 2 is datagram; protocol 6 is TCP, 17 is UDP
    public static SocketOperations create(int addressFamily, int socketType, int protocolType, int[] error) {
        if (addressFamily == 2 &&
                (socketType == 1 || socketType == -1) &&
                (protocolType == 6 || protocolType == -1 || protocolType == 0)) {
            error[0] = 0;

            return new TcpSocketImpl();
        } else if (addressFamily == 2 &&
                socketType == 2 &&
                protocolType == 17) {
            error[0] = 0;

            return new NioDatagramSocket();
        }

        error[0] = 10044;

        return null;
    }

    /**
     * Copies the key set before closing, since a closed selector's keys can no longer be read.
     * Each key is then cancelled and its callback, if still pending, is completed with true;
     * runtime errors from the callback, including a missing attachment, are swallowed so every key
     * is still visited.
     */
    static void closeSelector(Selector selector) {
        Iterator<SelectionKey> it = new ArrayList<SelectionKey>(selector.keys()).iterator();
        try {
            selector.close();
        } catch (Exception e) {
        }

        while (it.hasNext()) {
            SelectionKey key = it.next();
            ChannelCallback callback = (ChannelCallback) key.attachment();

            key.cancel();
            try {
                if (callback.isPending()) {
                    callback.complete(true);
                }
            } catch (RuntimeException e) {
            }
        }
        try {
            selector.close();
        } catch (Exception e) {
        }
    }
}
