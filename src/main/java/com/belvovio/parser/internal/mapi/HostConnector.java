/*
 * Opens a socket connection to one host and port. Addresses come from a list cached in the
 * instance, which is re-resolved after one second or when flagged, and tried starting from the
 * last address that worked. connect makes one socket per supported family and passes both to
 * connectLoop, which tries each address once per pass for up to two passes. It does this either
 * directly or one asynchronous connect at a time, resuming through the static callback and
 * onConnectComplete with its position kept in OperationState. The cached-address fields are read
 * and written under the static lock. Certificate checks go through a registered callback.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.security.CertificateInfo;
import com.belvovio.parser.internal.mapi.internal.security.CertificatePolicyContext;
import com.belvovio.parser.internal.mapi.internal.net.CallbackRegistry;
import com.belvovio.parser.internal.mapi.internal.net.IpAddress;
import com.belvovio.parser.internal.mapi.internal.net.IpEndPoint;
import com.belvovio.parser.internal.mapi.internal.net.HostEntry;
import com.belvovio.parser.internal.mapi.internal.net.Dns;
import com.belvovio.parser.internal.mapi.internal.callbacks.CertificateCallback;
import com.belvovio.parser.internal.mapi.internal.sockets.Socket;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.Exception;
import com.belvovio.parser.internal.mapi.system.exceptions.IOException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.mapi.system.exceptions.SocketException;

import java.net.IDN;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

class HostConnector {
    /**
     * Shared by every instance: the connector to resume is found through the OperationState
     * carried in the async result, not through this field.
     */
    private static final AsyncCallback callback = new AsyncCallback() {
        @Override
        public void invoke(IAsyncResult ia) {
            onConnectComplete(
                    ia
            );
        }
    };
    private final String host;
    private final int port;
    private DateTime lastResolved = new DateTime();
    private boolean useFallback;
    private IpAddress[] addresses;
    private int addressIndex;
    private boolean addressesExhausted;
    private boolean dnsFailed;
    /**
     * Raw certificate data seen by the last validation on this connector, or null when that
     * validation had no context.
     */
    private Object certData;
    private SessionBase proxySettings;

    /**
     * Static, so a single lock guards the cached address fields of all instances at once.
     */
    private static final Object lock = new Object();

    static {
        // Registered once when the class loads; verifyCertificate consults whatever callback the
        // registry holds at validation time.
        CallbackRegistry.register(new CertificateCallback() {
            @Override
            public boolean validate(Object sender, CertificatePolicyContext context, CertificateInfo info, int rc) {
                return defaultCertificateCheck(
                        sender,
                        context,
                        info,
                        rc);
            }
        });
    }

    public static boolean defaultCertificateCheck(Object sender, CertificatePolicyContext context, CertificateInfo info, int rc) {
        // Zero is the only accepted status code; any nonzero rc rejects the certificate.
        return rc == 0;
    }

    public HostConnector(String host, int port) {
        // Non-ASCII names are converted to their IDNA ASCII form, e.g. "bücher.example" becomes
        // "xn--bcher-kva.example"; null or empty names are kept as given.
        if (!isAsciiHostname(host))
            host = IDN.toASCII(host);

        this.host = host;
        this.port = port;
    }

    private static boolean isAsciiHostname(String name) {
        if (StringHelper.isNullOrEmpty(name))
            return true;

        for (int i = 0; i < name.length(); i++) {
            // A single char above 127 is enough to make the name non-ASCII.
            if (name.charAt(i) > 127)
                return false;
        }

        return true;
    }

    private boolean verifyCertificate(Object sender, CertificatePolicyContext context, CertificateInfo info, int rc) {
        // The raw certificate is recorded before validation, so it is kept even when the callback
        // rejects it; a null context clears it.
        setCertData(context);
        // With no registered callback, validity falls back to rc == 0.
        return CallbackRegistry.getCallback() == null ? rc == 0 : CallbackRegistry.getCallback().validate(sender, context, info, rc);
    }


    /**
     * Each returned callback routes to this instance's verifyCertificate, so certData is set on
     * the connector that opened the channel.
     */
    final CertificateCallback createCertCallback(SecureChannel sender, Object state) {
        return new CertificateCallback() {
            @Override
            public boolean validate(Object sender, CertificatePolicyContext context, CertificateInfo info, int rc) {
                return verifyCertificate(sender, context, info, rc);
            }
        };
    }

    final void setCertData(CertificatePolicyContext context) {
        if (context != null)
            certData = context.getRawCertData();
        else
            certData = null;
    }

    /**
     * Fills the out arrays: address[0] with the address that connected, read[0] with the socket
     * created when IPv4 is supported, and write[0] with the IPv6 one. Either socket is null when
     * its family is unsupported. Returns the connected socket, or null once an asynchronous
     * connect has started; completion is then reported later through OperationState.
     */
    final Socket connect(BufferedStreamWrapper state, Object connectState, boolean async, IpAddress[] address, Socket[] read, Socket[] write, int timeout) {
        Socket request = null;
        Socket response = null;
        try {
            Socket chosen = null;
            Exception ex = null;

            // Cleared first so a failed attempt never leaves a stale address for the caller.
            address[0] = null;
            if (Socket.isIPv4Supported())
                request = new Socket(2, 1, 6);

            if (Socket.isIPv6Supported())
                response = new Socket(23, 1, 6);

            // Only a SessionBase connectState is kept; any other object leaves the previous proxy
            // settings in place.
            SessionBase proxySettings = TypeHelper.castAs(connectState, SessionBase.class);
            if (proxySettings != null)
                this.proxySettings = proxySettings;

            read[0] = request;
            write[0] = response;

            OperationState async_state = null;
            // The state records both sockets so the callback can resume the loop on them.
            if (async)
                async_state = new OperationState(this, state, connectState, request, response);

            Socket[] chosenHandle = new Socket[]{chosen};
            Exception[] exHandle = new Exception[]{ex};
            int result = this.tryConnect(request, response, chosenHandle, address, async_state, timeout, exHandle);
            chosen = chosenHandle[0];
            ex = exHandle[0];

            // 13: an asynchronous connect has been started
            if (result == 13) {
                this.closeSockets(request, response);
                return null;
            }

            // A nonzero code becomes an IOException named after the IntegerEnum constant for that
            // code, with the last connect failure as its cause.
            if (result != 0)
                throw new IOException(EnumExtensions.toString(IntegerEnum.class, result), ex);

            if (chosen == null)
                throw new IOException("Unable to create a transport connection.");

            // Closes the socket of the family that did not connect.
            this.releaseUnused(request, response, chosen);
            return chosen;
        } catch (Throwable t) {
            // Any failure closes both sockets; checked throwables are wrapped so the method only
            // throws unchecked exceptions.
            this.closeSockets(request, response);
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            throw new RuntimeException(t);
        }
    }

    private void releaseUnused(Socket request, Socket response, Socket chosen) {
        // Family 2 is the family of the socket created under isIPv4Supported. A chosen IPv4 socket
        // therefore closes the other socket, and any other chosen socket closes the IPv4 one.
        if (chosen.getAddressFamily() == 2) {
            if (response != null)
                response.close();
        } else if (request != null) {
            request.close();
        }
    }


    private void closeSockets(Socket request, Socket response) {
        if (response != null)
            response.close();
        if (request != null)
            request.close();
    }

    private int tryConnect(Socket request, Socket response, Socket[] chosen,
                           IpAddress[] successAddress, OperationState async, int timeout, Exception[] ex) {
        // Starts the loop fresh, with no earlier failure and no completed async result.
        return this.connectLoop(false, request, response, chosen, successAddress, async, null, timeout, ex);
    }

    /**
     * Returns 0 on success, 13 after starting an asynchronous connect, 6 if a socket was disposed,
     * and 2 or 14 when every attempt failed. With ia null it resolves addresses for each pass.
     * With ia set it resumes the pass, address list, index and failure count saved before
     * beginConnect, and finishes that connect first. done is carried across resumptions, so a
     * failure seen before an async hop still counts.
     */
    private int connectLoop(boolean done, Socket request, Socket response, Socket[] chosen,
                            IpAddress[] successAddress, OperationState async, IAsyncResult ia, int timeout, RuntimeException[] exHandle) {
        exHandle[0] = null;
        boolean dnsFailed = false;
        IpAddress[] addressesSnapshot = null;
        // The second pass runs only if resolveAddresses hands back a fresh or re-resolved list;
        // when the shared list is still the one just tried and nothing flagged it, it returns null
        // and the loop ends.
        for (int i = 0; i < 2; i++) {
            int addrIndex;
            int connectionsFailed;
            if (ia == null) {
                int[] indexHandle = new int[]{0};
                boolean[] f = new boolean[]{dnsFailed};
                addressesSnapshot = this.resolveAddresses(indexHandle, addressesSnapshot, f);
                addrIndex = indexHandle[0];
                dnsFailed = f[0];
                if (addressesSnapshot == null || addressesSnapshot.length == 0 || dnsFailed)
                    break;

                connectionsFailed = 0;
            } else {
                addressesSnapshot = async.items;
                addrIndex = async.offset;
                connectionsFailed = async.count;
                // Restoring i keeps the pass number across the asynchronous hop, so a resumed
                // first pass can still continue into a second one.
                i = async.index;
            }

            if (timeout > 0) {
                // The total timeout is split across the addresses, e.g. 10000 ms over 3 addresses
                // gives 3333 ms each; a split that rounds to 0, such as 2 ms over 3, becomes 1 so
                // a positive timeout never drops to 0.
                timeout /= addressesSnapshot.length;
                if (timeout == 0)
                    timeout = 1;
            }

            // connectionsFailed counts attempts in this pass while addrIndex wraps, so each
            // address is tried once, starting from the remembered one; with 3 addresses and start
            // index 2 the order is 2, 0, 1.
            while (connectionsFailed < addressesSnapshot.length) {
                IpAddress address = addressesSnapshot[addrIndex];
                try {
                    IpEndPoint ep = new IpEndPoint(address, this.port);
                    // Family 2 addresses use the IPv4 socket and all others use the IPv6 socket.
                    Socket socket = ep.getAddress().getAddressFamily() == 2 ? request : response;
                    socket.setSendTimeout(timeout);
                    socket.setReceiveTimeout(timeout);

                    if (this.proxySettings != null) {
                        SessionBase p = this.proxySettings;
                        // An endpoint resolver may redirect the connection target. A null result
                        // keeps the original endpoint, and so do address bytes that InetAddress
                        // cannot accept.
                        if (p.getEndPointSettings() != null && p.getEndPointSettings().endPointResolver != null) {
                            try {
                                InetSocketAddress inetIp = new InetSocketAddress(InetAddress
                                        .getByAddress(ep.getAddress().getAddressBytes()), ep.getPort());
                                inetIp = p.getEndPointSettings().endPointResolver.invoke(inetIp);
                                if (inetIp != null) {
                                    socket.setTargetEndPoint(new IpEndPoint(new IpAddress(inetIp.getAddress()
                                            .getAddress()), inetIp.getPort()));
                                }

                            } catch (UnknownHostException ignored) {
                            }
                        }
                    }

                    if (async != null) {
                        // First visit: save the loop position into the state, start the connect
                        // and return 13; the callback re-enters this method with ia set.
                        if (ia == null) {
                            async.items = addressesSnapshot;
                            async.offset = addrIndex;
                            async.count = connectionsFailed;
                            async.index = i;
                            async.done = done;
                            socket.beginConnect(ep, callback, async);
                            return 13;
                        }

                        // ia is cleared before endConnect, so if this connect fails, the next
                        // address starts a new asynchronous connect instead of ending the same
                        // result again.
                        IAsyncResult tmp = ia;
                        ia = null;
                        socket.endConnect(tmp);
                    } else {
                        socket.connect(ep);
                    }

                    chosen[0] = socket;
                    successAddress[0] = address;
                    exHandle[0] = null;
                    // Saves the winning index so later calls start with the address that worked.
                    this.rememberAddress(addressesSnapshot, addrIndex);
                    return 0;
                } catch (ObjectDisposedException e) {
                    // A disposed socket stops the whole loop without trying further addresses.
                    return 6;
                } catch (RuntimeException e) {
                    // Fatal errors propagate; any other failure is kept as the last exception and
                    // the loop moves to the next address.
                    if (RuntimeSupport.isFatal(e))
                        throw e;
                    exHandle[0] = e;
                    done = true;
                    ++connectionsFailed;
                    ++addrIndex;
                    if (addrIndex >= addressesSnapshot.length)
                        addrIndex = 0;
                }
            }
        }

        // Reached when both passes failed or nothing was resolved; the shared list is flagged so
        // the next call resolves again.
        this.markDnsFailed(addressesSnapshot);
        // Gives 2 when at least one attempt failed; otherwise 14 if resolving reported failure,
        // else 2.
        return done ? 2 : (dnsFailed ? 14 : 2);
    }

    private void markDnsFailed(IpAddress[] addressesSnapshot) {
        // Checked once without the lock to avoid locking when another thread already replaced the
        // list, then again under the lock because it may change in between.
        if (addressesSnapshot == this.addresses) {
            synchronized (lock) {
                if (addressesSnapshot == this.addresses)
                    this.dnsFailed = true;

            }
        }
    }

    private void rememberAddress(IpAddress[] addressesSnapshot, int addrIndex) {
        // Skips the lock when the index is already recorded; the recheck under the lock ignores a
        // list that another thread replaced meanwhile.
        if (addressesSnapshot == this.addresses && (this.addressIndex != addrIndex || !this.addressesExhausted)) {
            synchronized (lock) {
                if (addressesSnapshot == this.addresses) {
                    this.addressIndex = addrIndex;
                    // Marks that a connection through this list succeeded; resolveAddresses then
                    // re-resolves the list when a caller hands it back as already tried.
                    this.addressesExhausted = true;
                }

            }
        }
    }

    private static void onConnectComplete(IAsyncResult ia) {
        // The loop state and the connector to resume come from the state given to beginConnect.
        OperationState async = (OperationState) ia.getAsyncState();
        Socket request = null;
        IpAddress address = null;
        Exception ex = null;
        // Starts as a failure code, so an exception caught below is reported as a failed connect.
        int result = 2;

        try {
            Socket[] requestHandle = new Socket[]{request};
            IpAddress[] addressHandle = new IpAddress[]{address};
            Exception[] exHandle = new Exception[]{null};
            // Resumes with a fixed 300000 ms timeout, which connectLoop divides by the address
            // count.
            result = async.request.connectLoop(async.done, async.readBuffer, async.writeBuffer, requestHandle, addressHandle, async, ia, 300000, exHandle);
            request = requestHandle[0];
            address = addressHandle[0];
            ex = exHandle[0];
        } catch (SocketException e) {
            ex = e;
        } catch (ObjectDisposedException e) {
            ex = e;
        }

        // Another asynchronous connect was started for the next address, and its callback will
        // finish the operation.
        if (result == 13) {
            return;
        }

        if (result == 0) {
            try {
                async.request.releaseUnused(async.readBuffer, async.writeBuffer, request);
            } catch (SocketException e) {
                ex = e;
            } catch (ObjectDisposedException e) {
                ex = e;
            }
        } else {
            // A failed loop reports a new exception, replacing any cause captured above.
            ex = new AsposeException();
        }

        try {
            // Hands the result to the caller's callback. If that throws after a socket connected,
            // the exception is dropped; otherwise it is rethrown.
            async.callback.completeOperation(async.state, ex, request, address);
        } catch (RuntimeException e) {
            if (request != null)
                return;
            throw e;
        }
    }


    private boolean isRefreshDue() {
        final int AddressRefreshInterval = 1000;
        // With the interval fixed at 1000, the first test always holds, so a refresh is due once
        // more than one second has passed since lastResolved.
        return AddressRefreshInterval != 300000 && DateTime
                .op_LessThan(DateTime.op_Addition(this.lastResolved, new TimeSpan(0, 0, 0, 0, AddressRefreshInterval)), DateTime.getUtcNow());
    }

    private void applyDnsResult(HostEntry result) {
        boolean fallbackBefore = this.useFallback;
        boolean initial = this.addresses == null;
        // useFallback is true when every non-loopback address in the new list is among the
        // provider addresses.
        this.useFallback = HostConnector.allAddressesKnown(result.getAddressList());

        this.addresses = result.getAddressList();
    }

    private static boolean allAddressesKnown(IpAddress[] list) {
        // A non-fatal lookup failure leaves known null, so any non-loopback address then ends the
        // scan early.
        IpAddress[] known = null;
        try {
            known = RuntimeSupport.getProviders();
        } catch (RuntimeException e) {
            if (RuntimeSupport.isFatal(e))
                throw e;
        }

        int i;
        for (i = 0; i < list.length; i++) {
            if (!IpAddress.isLoopback(list[i])) {
                if (known == null)
                    break;

                int j;
                for (j = 0; j < known.length && !list[i].equals(known[j]); j++) {
                }

                if (j >= known.length)
                    break;
            }
        }

        // The scan reaches the end only when no address broke it, so an empty or all-loopback list
        // yields true.
        return i == list.length;
    }

    /**
     * Returns the shared list, with its remembered start index in index[0], or null when there is
     * nothing to try; dnsFailed[0] is reset to false. The lookup runs between two locked sections,
     * so other threads are not blocked while DNS is queried.
     */
    private IpAddress[] resolveAddresses(int[] index, IpAddress[] expected, boolean[] dnsFailed) {
        HostEntry dns = null;
        index[0] = 0;
        boolean needsDns = false;
        boolean sync = false;
        dnsFailed[0] = false;
        synchronized (lock) {
            // The caller already tried this exact list and nothing marked it for refresh, so there
            // is nothing new to offer.
            if (expected != null && !this.addressesExhausted && !this.dnsFailed && expected == this.addresses)
                return null;

            // Re-resolves when there is no list, the list was flagged, the caller just tried it,
            // or it is older than one second. The timestamp is set now, so the age check alone
            // does not start another lookup within that second.
            if (this.addresses == null || this.dnsFailed || expected == this.addresses || this.isRefreshDue()) {
                this.addressIndex = 0;
                this.addressesExhausted = false;
                this.dnsFailed = false;
                DateTime.getUtcNow().CloneTo(this.lastResolved);
                needsDns = true;
            }
        }

        if (needsDns) {
            try {
                IpAddress[] parsed = new IpAddress[]{null};
                // An IP literal is used as is, with no DNS lookup.
                IpAddress.tryParse(this.host, parsed);
                IpAddress addr = parsed[0];
                if (addr == null) {
                    dns = Dns.getHostEntry(this.host);
                    if (dnsFailed[0])
                        sync = true;
                } else {
                    dns = new HostEntry();
                    dns.setAddressList(new IpAddress[]{addr});
                }
            } catch (RuntimeException e) {
                if (RuntimeSupport.isFatal(e))
                    throw e;
                // A non-fatal lookup error leaves no list installed, so this call returns null.
                sync = true;
            }
        }

        synchronized (lock) {
            if (needsDns) {
                // The old list is dropped even if the lookup failed; only a non-empty result is
                // installed.
                this.addresses = null;
                if (!sync && dns != null && dns.getAddressList() != null && dns.getAddressList().length > 0)
                    this.applyDnsResult(dns);

            }

            if (this.addresses != null && this.addresses.length > 0) {
                // The list returned may be one that another thread installed, together with its
                // remembered index.
                index[0] = this.addressIndex;
                return this.addresses;
            }

            return null;
        }
    }

    final String getHost() {
        return this.host;
    }

    final int getPort() {
        return this.port;
    }

}
