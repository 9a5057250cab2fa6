/*
 * Parses the ServerHello message (type 2): version, 32-byte server random, optional session id,
 * cipher suite code and compression byte. Parsing checks the version against the allowed protocol
 * flags and the cipher against the supported list, throwing ReaderException otherwise, and stores
 * a non-empty session id under the target host. update pushes the parsed values into the context
 * and builds two seeds, one client random followed by server random and one the reverse.
 */
package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.KeyUtils;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ProtocolVersion;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ReaderException;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ZeroBytes;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Implements the ServerHello handshake message.
 */
public class ServerHello extends HandshakeMessage {
    /**
     * Compression byte from the message, passed on to setCompressionMethod.
     */
    private int _sessionFlags;
    private byte[] _serverRandom;
    private ZeroBytes _cipher;
    private byte[] _sessionId;

    /**
     * Creates a new instance of the ServerHello message.
     *
     * @param context The context used when processing the message.
     */
    public ServerHello(TlsContext context, byte[] hello) {
        super(context, (byte) 2, hello);
    }

    @Override
    public void update() {
        super.update();

        getContext().setSessionId(_sessionId);
        getContext().setServerRandom(_serverRandom);
        getContext().getNegotiatingParameters().setCipher(_cipher);
        getContext().setCompressionMethod(_sessionFlags);
        getContext().setProtocolNegotiated(true);

        // Two 32-byte randoms give sk = 64, and RandomCs then holds the server random at offset
        // 32.
        int sk = getContext().getClientRandom().length + getContext().getServerRandom().length;
        byte[] seed = new byte[sk];
        BlockCopy.copy(getContext().getClientRandom(), 0, seed, 0, (int) getContext().getClientRandom().length);
        BlockCopy.copy(getContext().getServerRandom(), 0, seed, getContext().getClientRandom().length, (int) getContext().getServerRandom().length);

        getContext().setRandomCs(seed);

        // A fresh array, so RandomSc does not share storage with RandomCs.
        seed = new byte[sk];
        BlockCopy.copy(getContext().getServerRandom(), 0, seed, 0, (int) getContext().getServerRandom().length);
        BlockCopy.copy(getContext().getClientRandom(), 0, seed, getContext().getServerRandom().length, (int) getContext().getClientRandom().length);

        getContext().setRandomSc(seed);
    }

    @Override
    protected void processAsSsl3() {
        // The message layout is the same for both protocols.
        processAsTls1();
    }

    @Override
    protected void processAsTls1() {
        // server version number (2 byte)
        short serverVersion = (short) readInt16();
        // Must run before the cipher check, because it replaces the supported cipher list that the
        // check searches.
        negotiateVersion(serverVersion);

        // random data (32 byte)
        _serverRandom = readBytes(32);

        // session id length (1 byte)
        int sessionIdLen = TypeUtils.toInt32(readByte(), 6);
        if (sessionIdLen > 0) {
            _sessionId = readBytes(sessionIdLen);
            // remember the session id for the target host
            KeyUtils.add(getContext().getClientSettings().getTargetHost(), _sessionId);

            // An id equal to the one offered in ClientHello means the server resumed the session,
            // so the abbreviated handshake is chosen.
            boolean resumed = compare(_sessionId, getContext().getSessionId());
            getContext().setAbbreviatedHandshake(resumed);
        } else {
            getContext().setAbbreviatedHandshake(false);
		}

        // cipher suite (2 byte)
        short cipherId = (short) readInt16();

        // The cipher must be among those allowed for the negotiated protocol; otherwise code 71 is
        // thrown.
        if (getContext().getSupportedCiphers().indexOf(cipherId) == -1) {
            throw new ReaderException((byte) 71,
                    "Invalid cipher suite received from server");
        }

        _cipher = getContext().getSupportedCiphers().getByCode(cipherId);
        // compression (1 byte)
        _sessionFlags = TypeUtils.toInt32(readByte(), 6);
    }

    /**
     * candidate is the flag for the server's version. It passes when all its bits are in the
     * allowed flags, or when both top bits of 0xc0000000 are set there, which accepts any version;
     * otherwise code 70 is thrown.
     */
    private void negotiateVersion(short version) {
        int candidate = getContext().decodeProtocolCode(version);
        int agreed = (candidate & getContext().getSecurityProtocolFlags());

        if (agreed != candidate && (getContext().getSecurityProtocolFlags() & 0xc0000000) != 0xc0000000) {
            throw new ReaderException((byte) 70,
                    "Incorrect protocol version received from server");
        }

        getContext().setSecurityProtocol(candidate);
        // Cipher list reset to the one for the agreed protocol.
        getContext().setSupportedCiphers(ProtocolVersion.getSupportedCiphers(false, candidate));
    }
}
