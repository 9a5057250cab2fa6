/*
 * Writes a message constructed with type byte 11 that lists the certificates from the nested
 * context. Each certificate's raw bytes go into a scratch stream behind their own length, then the
 * whole stream is written behind its total length. The legacy path produces the same output by
 * delegating to processCurrent.
 */
package com.belvovio.parser.internal.components.shared.barcode.internal.handshake;

import com.belvovio.parser.internal.components.shared.barcode.internal.certificates.Certificate;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.BufferedDataStream;
import com.belvovio.parser.internal.components.shared.barcode.internal.protocol.RowData;
import com.belvovio.parser.internal.components.shared.barcode.internal.tls.HandshakeMessage;

public class LineFilter extends HandshakeMessage
{
    public LineFilter(RowData parentFilter)
    {
        super(parentFilter, (byte)11);
    }

    @Override
    protected void processLegacy()
    {
        processCurrent();
    }

    @Override
    protected void processCurrent()
    {
        // Writes every certificate with its length prefix, then the whole list with its total length.
        BufferedDataStream stream = new BufferedDataStream();
        for (Certificate frame : (Iterable<Certificate>)this.nestedMode().getCertificateSettings().getCertificates())
        {
            // Each certificate's length precedes its bytes, so a reader can split the list again.
            stream.writeLength(frame.getRawData().length);
            stream.write(frame.getRawData());
        }
        // The outer length is the scratch stream's length, converted from long with
        // Convert2.toInt32, and it is written before the bytes it covers.
        writeLength(Convert2.toInt32(Long.valueOf(stream.getLength())));
        writeBytes(stream.toArray());

        // The reset comes only after the stream's bytes have been passed to writeBytes.
        stream.reset();
    }
}
