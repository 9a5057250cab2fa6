/*
 * Verifies a received signature over the handshake messages collected in the nested context, for a
 * message constructed with type byte 15 and an input buffer. Both paths read a length and then
 * that many bytes as the signature. Both hash the context's whole handshake-message buffer and
 * check the signature against the peer's public key, throwing ReaderException 0x28 on a mismatch.
 * The legacy path builds its hasher from the context's secret; the current path uses a digest
 * built without arguments.
 */
package com.belvovio.parser.internal.components.shared.barcode.internal.handshake;

import com.belvovio.parser.internal.components.shared.barcode.internal.protocol.DecodeResult;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ReaderException;
import com.belvovio.parser.internal.components.shared.barcode.internal.protocol.RowData;
import com.belvovio.parser.internal.components.shared.barcode.internal.protocol.ServerContext;
import com.belvovio.parser.internal.components.shared.barcode.internal.tls.HandshakeMessage;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class FilterParams extends HandshakeMessage
{
    /**
     * Initializes a new instance of the FilterParams class.
     */
    public FilterParams(RowData parentFilter, byte[] inputBuffer)
    {
        super(parentFilter, (byte)15, inputBuffer);
    }

    @Override
    protected void processLegacy()
    {
        // Checks the received signature against the hash of the handshake messages.
        ServerContext nestedFilter = (ServerContext)this.nestedMode();
        byte[] readBytes = this.readBytes((int)this.readLength());

        DecodeResult checksum1 = new DecodeResult(nestedFilter.getSecret());
        // Hashes the buffer from offset 0 over its full length, narrowed from long to int by
        // TypeUtils.castToInt32.
        checksum1.hashData(nestedFilter.getHandshakeMessages().toArray(), 0, TypeUtils.castToInt32(Long.valueOf(nestedFilter.getHandshakeMessages().getLength()), 11));
        // A valid signature returns normally; the method's only effect is the bytes it consumed.
        if (!checksum1.verifySignature(nestedFilter.getPeerSettings().getPublicKey(), readBytes))
        {
            throw new com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ReaderException((byte)0x28, "Handshake Failure.");
        }
    }

    @Override
    protected void processCurrent()
    {
        // Checks the received signature against the hash of the handshake messages.
        ServerContext nestedFilter = (ServerContext)this.nestedMode();
        byte[] readBytes = this.readBytes((int)this.readLength());

        // Unlike the legacy path, this digest takes no secret.
        com.belvovio.parser.internal.components.shared.barcode.internal.digest.RowData checksum1 = new com.belvovio.parser.internal.components.shared.barcode.internal.digest.RowData();
        checksum1.computeHash(nestedFilter.getHandshakeMessages().toArray(), 0, TypeUtils.castToInt32(Long.valueOf(nestedFilter.getHandshakeMessages().getLength()), 11));
        if (!checksum1.verifySignature(nestedFilter.getPeerSettings().getPublicKey(), readBytes))
        {
            throw new ReaderException((byte)0x28, "Handshake Failure.");
        }
    }
}
