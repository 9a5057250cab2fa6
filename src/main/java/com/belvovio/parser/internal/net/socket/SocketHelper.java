/*
 * Creates NativeSocket implementations from address family, socket type and protocol numbers, and
 * performs a one-shot readiness wait over many sockets with a java.nio Selector. selectSockets
 * registers each non-null AsyncState's native socket on a fresh Selector, waits once and rebuilds
 * the caller's array from the ready keys. closeSelector then tears the selector down and restores
 * blocking mode. Both entry points report status through errorCode[0], so callers must pass an
 * array of length at least one.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.vendor.lib.core.internal.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.lib.core.internal.threading.AsyncState;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SocketHelper {
    public static NativeSocket createSocket(int addressFamily, int socketType, int protocolType, int[] errorCode) {
        // Family 2 with type 1 or -1 and protocol 6, -1 or 0 gives a TCP socket; for example, (2,
        // 1, 0) returns a SocketImpl.
        if (addressFamily == 2 /* AddressFamily.InterNetwork */ && (socketType == 1 /* SocketType.Stream */ || socketType == -1) &&
                (protocolType == 6 /* ProtocolType.Tcp */ || protocolType == -1 || protocolType == 0)) {
            errorCode[0] = SocketErrorCodes.Success;
            return new SocketImpl();
        }

        // The UDP branch is stricter because the protocol must be exactly 17, so (2, 2, 0) falls
        // through to SocketNotSupported and null.
        if (addressFamily == 2 /* AddressFamily.InterNetwork */ && (socketType == 2 /* SocketType.Dgram */ && protocolType == 17 /* ProtocolType.Udp */)) {
            errorCode[0] = SocketErrorCodes.Success;
            return new UdpSocket();
        }

        errorCode[0] = SocketErrorCodes.SocketNotSupported;
        return null;
    }

    /**
     * sockets is a one-element holder whose array is replaced in place, and sockets[0] ends up
     * either null or holding the ready lists.
     */
    public static void selectSockets(AsyncState[][] sockets, int timeoutInMicroSec, int[] errorCode) {
        // sockets[0] holds the read, write and error lists separated by null entries;
        // the ready sockets are returned in the same layout.

        errorCode[0] = SocketErrorCodes.Success;

        Selector selector = null;

        try {
            // If opening fails the code stays Success and no sockets are returned.
            selector = Selector.open();
        } catch (IOException e) {
            errorCode[0] = SocketErrorCodes.Success;
            sockets[0] = null;
            return;
        }

        int index = 0;
        int removeCount = 0;
        int initialLength = sockets[0].length;

        for (index = 0; index < initialLength; index++) {
            if (sockets[0][index] == null) {
                removeCount++;
                continue;
            }

            NativeSocket nativeSocket = sockets[0][index].getNativeSocket();
            if (nativeSocket == null) {
                throw new InvalidOperationException("GHSocket handle is null");
            }

            // the number of separators seen so far selects the list the socket belongs to
            nativeSocket.registerSelector(selector, removeCount, sockets[0][index], errorCode);

            // A registration failure is reported like a failed open: the code is reset to Success
            // and no sockets are returned, while closeSelector restores the sockets already
            // registered.
            if (errorCode[0] != SocketErrorCodes.Success) {
                errorCode[0] = SocketErrorCodes.Success;
                sockets[0] = null;
                closeSelector(selector);
                return;
            }
        }

        // The array is cleared before waiting, so a wait with no ready keys, or one that throws,
        // leaves null rather than the caller's input lists.
        sockets[0] = null;

        long waitTime = TypeUtils.toLong(1, 9);

        if (timeoutInMicroSec < 0) {
            waitTime = TypeUtils.toLong(0, 9);
        } else if (timeoutInMicroSec > 999) {
            // A timeout from 0 to 999 microseconds keeps the first value, and a negative one uses
            // the 0 argument. Larger timeouts become milliseconds by truncating division; for
            // example, 2500 gives 2 and 1999 gives 1.
            waitTime = TypeUtils.toLong(timeoutInMicroSec / 1000, 9);
        }

        int nReady = 0;
        try {
            nReady = selector.select(waitTime);
        } catch (Exception e) {
            // nReady stays 0 here, so sockets[0] remains null and only the error code tells the
            // caller that the wait failed.
            errorCode[0] = SocketErrorCodes.InvalidArgument;
        }

        if (nReady > 0) {
            try {
                index = 0;
                // The array has one slot per ready key plus the two null separators, ordered as
                // accept/read-ready sockets, null, writable sockets, null, then the third list.
                sockets[0] = new AsyncState[nReady + 2];
                AsyncState[] tempWriteAsyncSocket = new AsyncState[nReady];
                AsyncState[] tempConnectingAsyncSocket = new AsyncState[nReady];
                AsyncState asyncSocket = null;

                int writeCount = 0;
                int connectingCount = 0;
                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                Iterator<SelectionKey> selectedKeyIterator = selectedKeys.iterator();

                while (selectedKeyIterator.hasNext()) {
                    SelectionKey selectedKey = selectedKeyIterator.next();

                    if (selectedKey.isAcceptable() || selectedKey.isReadable()) {
                        sockets[0][index++] = (AsyncState)selectedKey.attachment();
                    }

                    if (selectedKey.isWritable()) {
                        tempWriteAsyncSocket[writeCount++] = (AsyncState)selectedKey.attachment();
                    }

                    if (selectedKey.isConnectable()) {
                        asyncSocket = (AsyncState)selectedKey.attachment();

                        // A connectable key joins the write list when its native socket reports
                        // isOpen, and joins the third list otherwise.
                        if (asyncSocket.getNativeSocket().isOpen()) {
                            tempWriteAsyncSocket[writeCount++] = (AsyncState)selectedKey.attachment();
                        } else {
                            tempConnectingAsyncSocket[connectingCount++] = (AsyncState)selectedKey.attachment();
                        }
                    }
                }

                sockets[0][index++] = null;

                for (int i = 0; i < writeCount; i++) {
                    sockets[0][index++] = tempWriteAsyncSocket[i];
                }

                sockets[0][index++] = null;

                for (int i = 0; i < connectingCount; i++) {
                    sockets[0][index++] = tempConnectingAsyncSocket[i];
                }
            } catch (Exception e) {
                errorCode[0] = SocketErrorCodes.InvalidArgument;
            }
        }

        // This is reached on every path that gets past registration, including failed waits, so
        // the keys are always cancelled.
        closeSelector(selector);
    }

    /**
     * The key set is copied before closing because Selector.keys() throws ClosedSelectorException
     * once the selector is closed.
     */
    static void closeSelector(Selector selector) {
        SelectionKey selectedKey;
        AsyncState asyncSocket;
        Set<SelectionKey> selectedKeys = new HashSet<SelectionKey>(selector.keys());
        Iterator<SelectionKey> selectedKeyIterator = selectedKeys.iterator();

        try {
            // Closing first deregisters every channel, and java.nio only lets a channel return to
            // blocking mode once it is no longer registered with any selector.
            selector.close();
        } catch (Exception ignored) {
        }

        while (selectedKeyIterator.hasNext()) {
            selectedKey = selectedKeyIterator.next();
            asyncSocket = (AsyncState)selectedKey.attachment();
            selectedKey.cancel();
            try {
                // A RuntimeException for one socket is swallowed, so the remaining sockets are
                // still restored.
                if (asyncSocket.isBlocking()) {
                    asyncSocket.setBlocking(true);
                }
            } catch (RuntimeException ignored) {
            }
        }

        try {
            // Closing an already closed selector has no effect, so this call only matters when the
            // first close threw.
            selector.close();
        } catch (Exception ignored) {
        }
    }

}
