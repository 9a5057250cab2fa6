/*
 * Parses the server's hello reply and publishes the result to the handshake context. Parsing reads
 * the protocol version, the 32-byte server random, a length-prefixed session id, the chosen cipher
 * suite code and the compression method. The version and cipher suite are checked against what the
 * context allows. flush then stores these values, marks the protocol as negotiated, and builds the
 * client-then-server and server-then-client random concatenations.
 */
package com.belvovio.parser.internal.c.a.s.internal.handshake;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.c.a.s.internal.tls.CipherSuite;
import com.belvovio.parser.internal.c.a.s.internal.tls.HandshakeContext;
import com.belvovio.parser.internal.c.a.s.internal.tls.ProtocolVersion;
import com.belvovio.parser.internal.c.a.s.internal.tls.SessionCache;
import com.belvovio.parser.internal.c.a.s.internal.tls.TlsException;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;

public class ServerHelloHandler extends HandshakeMessage {
    private byte[] serverRandom;
    private byte[] sessionId;
    private CipherSuite cipherSuite;
    private int compressionMethod;

    public ServerHelloHandler(HandshakeContext context, byte[] data) {
        super(context, (byte) 2, data);
    }

    @Override
    public void flush() {
        super.flush();
        // These fields are set by processAsTls1, so parsing must run first. When the session id is
        // empty, the field stays null and null is stored.
        getContext().setSessionId(sessionId);
        getContext().setServerRandom(serverRandom);
        getContext().getSecurityParameters().setCipherSuite(cipherSuite);
        getContext().setCompressionMethod(compressionMethod);
        getContext().setProtocolNegotiated(true);
        // Concatenate the client and server randoms in both orders
        int clientRandomLength = getContext().getClientRandom().length;
        // Reads the server random back from the context, so this depends on setServerRandom above.
        // If the client random is also 32 bytes, each concatenation is 64 bytes.
        int serverRandomLength = getContext().getServerRandom().length;
        int totalLength = clientRandomLength + serverRandomLength;
        byte[] clientServerRandom = new byte[totalLength];
        BlockCopy.blockCopy(getContext().getClientRandom(), 0, clientServerRandom, 0, clientRandomLength);
        BlockCopy.blockCopy(getContext().getServerRandom(), 0, clientServerRandom, clientRandomLength, serverRandomLength);
        getContext().setClientServerRandom(clientServerRandom);
        byte[] serverClientRandom = new byte[totalLength];
        BlockCopy.blockCopy(getContext().getServerRandom(), 0, serverClientRandom, 0, serverRandomLength);
        BlockCopy.blockCopy(getContext().getClientRandom(), 0, serverClientRandom, serverRandomLength, clientRandomLength);
        getContext().setServerClientRandom(serverClientRandom);
    }

    @Override
    protected void processAsSsl3() {
        // SSL3 replies share the TLS layout, so the same parser is used.
        processAsTls1();
    }

    @Override
    protected void processAsTls1() {
        selectProtocolVersion(readShort());
        serverRandom = readBytes(32);
        int sessionIdLength = ObjectCasts.toInt32(Byte.valueOf(readByte()), 6);
        // A non-empty id is cached under the target host. It counts as a resumption only when it
        // equals the session id already held by the context.
        if (sessionIdLength > 0) {
            sessionId = readBytes(sessionIdLength);
            SessionCache.add(getContext().getClientSettings().getTargetHost(), sessionId);
            getContext().setSessionResumed(bytesEqual(sessionId, getContext().getSessionId()));
        } else {
            getContext().setSessionResumed(false);
        }
        short cipherCode = readShort();
        // The server's choice must be one of the context's cipher suites. Otherwise TlsException
        // is thrown before any suite is stored.
        if (getContext().getCipherSuites().indexOf(cipherCode) == -1) {
            throw new TlsException((byte) 71,
                    "Invalid cipher suite received from server");
        }
        this.cipherSuite = getContext().getCipherSuites().lookup(cipherCode);
        compressionMethod = ObjectCasts.toInt32(Byte.valueOf(readByte()), 6);
    }

    private void selectProtocolVersion(short protocolCode) {
        int versionFlags = getContext().getVersionFlags(protocolCode);
        // Accepts when every bit of versionFlags is also set in the protocol flags, or when both
        // top bits of the protocol flags are set, since -1073741824 is 0xc0000000 as an int. For
        // example, version flags 0x10 pass against protocol flags 0x30.
        if ((versionFlags & getContext().getProtocolFlags()) != versionFlags
                && (getContext().getProtocolFlags() & 0xc0000000) != -1073741824) {
            throw new TlsException((byte) 70,
                    "Incorrect protocol version received from server");
        }
        getContext().setVersionFlags(versionFlags);
        getContext().setProtocolVersion(ProtocolVersion.fromFlags(false, versionFlags));
    }
}
