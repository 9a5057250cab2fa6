/*
 * Builds the client Certificate handshake message (type 11). getCertificates picks a client
 * certificate once through the context's certificate selector and stores it in the client
 * settings. The process methods then write the chain, following each certificate to the one in the
 * client store whose subject equals its issuer and stopping at a self-issued certificate. With no
 * certificate chosen, SSL3 writes nothing and TLS writes a zero 24-bit length.
 */
package com.belvovio.parser.internal.core.api.base.internal.tlshandshake;

import com.belvovio.parser.internal.core.api.base.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.core.api.base.internal.security.Context;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.BufferedDataStream;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.ServerContext;
import com.belvovio.parser.internal.external.vendor.barcode.internal.binary.TlsContext;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Implements the client's Certificate handshake message.
 */
public class ClientCertificate extends HandshakeMessage {
    /**
     * The selected leaf certificate; null when the client store is null or empty, or when the
     * selector returns null.
     */
    private Context certificates;
    /**
     * Set after the first load, so selection runs once per instance even when it yields null.
     */
    private boolean loaded;

    /**
     * Creates a new instance of the ClientCertificate message.
     *
     * @param context The context used when processing the message.
     */
    public ClientCertificate(TlsContext context) {
        super(context, (byte) 11);
    }

    public Context getCertificates() {
        if (!loaded) {
            loadCertificates();
            loaded = true;
        }

        return certificates;
    }

    @Override
    public void update() {
        super.update();
        reset();
    }

    private void loadCertificates() {
        // The cast requires the handshake context to be a ServerContext, otherwise a
        // ClassCastException is thrown.
        ServerContext context = ((ServerContext) (getContext()));

        if ((context.getClientSettings().getCertificates() != null) && (context.getClientSettings().getCertificates().size() > 0)) {
            // Passes the client store, the first server certificate's raw data wrapped as a
            // Context, and the target host; get(0) means server settings must hold at least one
            // certificate here.
            certificates = (context.getCertificateSelector().selectClientCertificate(getContext().getClientSettings().getCertificates(),
                    new Context(getContext().getServerSettings().getCertificates().get(0).getRawData()), getContext().getClientSettings().getTargetHost(), null));
        }

        ((ServerContext) (context)).getClientSettings().setClientCertificate(certificates);
    }

    /**
     * Each entry is a 24-bit length followed by the certificate bytes; two certificates of 500 and
     * 300 bytes give 3+500+3+300 = 806, written as the outer 24-bit length before the list.
     */
    private void sendCertificates() {
        BufferedDataStream certLengthStream;
        long len;

        certLengthStream = new BufferedDataStream();
        Context current = getCertificates();

        while (current != null) {
            byte[] data = current.getRawData();

            certLengthStream.writeInt24(data.length);
            certLengthStream.write(data);

            current = nextCertificate(current);
        }

        len = certLengthStream.getLength();

        writeInt24(TypeUtils.toInt32(len, 11));
        write(certLengthStream.toArray());
    }

    @Override
    protected void processAsSsl3() {
        if (getCertificates() != null) {
            sendCertificates();
        }
    }

    @Override
    protected void processAsTls1() {
        if (getCertificates() != null) {
            // Send certificate back if client provides a store
            sendCertificates();
        } else {
            // TLS sends an empty certificate list instead of an empty message body.
            writeInt24(0);
        }
    }

    private Context nextCertificate(Context context) {
        // A self-issued certificate, whose issuer equals its subject, ends the chain.
        if (StringUtils.areEqual(context.getIssuerName(), context.getSubjectName())) {
            return null;
        } else {
            // Linear search of the client store, in which the first certificate whose subject
            // matches wins.
            for (Context certificate : (Iterable<Context>) getContext().getClientSettings().getCertificates()) {
                if (StringUtils.areEqual(context.getIssuerName(), certificate.getSubjectName())) {
                    return certificate;
                }
            }

            return null;
        }
    }
}
