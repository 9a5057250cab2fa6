/*
 * Builds the client's certificate handshake message. The certificate to send is chosen lazily on
 * first use, from the client settings against the server's first certificate. The choice is
 * recorded back into those settings and then written together with the issuer chain found among
 * the client's own certificates. When there is no certificate, SSL3 writes no body while TLS
 * writes a zero list length.
 */
package com.belvovio.parser.internal.c.a.s.internal.handshake;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.x509.CertificateData;
import com.belvovio.parser.internal.drawing5.internal.handshake.HandshakeMessage;
import com.belvovio.parser.internal.c.a.s.internal.tls.ByteBuilder;
import com.belvovio.parser.internal.c.a.s.internal.tls.ClientHandshakeContext;
import com.belvovio.parser.internal.c.a.s.internal.tls.HandshakeContext;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CertificateMessage extends HandshakeMessage {
    private boolean certificateLoaded;
    private CertificateData clientCertificate;

    public CertificateMessage(HandshakeContext context) {
        super(context, (byte) 11);
    }

    public CertificateData getClientCertificate() {
        // The flag, rather than a null check, guards the load, so selection runs at most once even
        // when it yields no certificate.
        if (!certificateLoaded) {
            loadClientCertificate();
            certificateLoaded = true;
        }
        return clientCertificate;
    }

    @Override
    public void flush() {
        super.flush();
        sendMessage();
    }

    private void loadClientCertificate() {
        // The cast requires a client-side handshake context. The selector receives the client
        // certificates, a CertificateData built from the raw data of the server's first
        // certificate, the target host, and null.
        ClientHandshakeContext clientContext = (ClientHandshakeContext) getContext();
        if (clientContext.getClientSettings().getCertificates() != null && clientContext.getClientSettings().getCertificates().size() > 0) {
            clientCertificate = clientContext.getCertificateSelector()
                    .selectCertificate(getContext().getClientSettings().getCertificates(),
                    new CertificateData(getContext().getServerSettings().getCertificates().get(0).getRawData()), getContext().getClientSettings().getTargetHost(),
                    null);
        }
        // Runs even when nothing was selected, in which case the settings then hold null.
        clientContext.getClientSettings().setClientCertificate(clientCertificate);
    }

    private void writeCertificates() {
        ByteBuilder byteBuilder = new ByteBuilder();
        // Walks from the client certificate to each issuer in turn, writing every certificate with
        // its own length prefix. The walk stops at a self-signed certificate or when no issuer is
        // found. The chain's total byte count is written before the entries.
        for (CertificateData certificate = getClientCertificate(); certificate != null; certificate = findIssuerCertificate(certificate)) {
            byte[] encoded = certificate.getEncoded();
            byteBuilder.writeLength(encoded.length);
            byteBuilder.writeBytes(encoded);
        }
        writeLength(ObjectCasts.toInt32(Long.valueOf(byteBuilder.getLength()), 11));
        writeBytes(byteBuilder.toByteArray());
    }

    @Override
    protected void processAsSsl3() {
        if (getClientCertificate() != null) {
            writeCertificates();
        }
    }

    @Override
    protected void processAsTls1() {
        if (getClientCertificate() != null) {
            writeCertificates();
        } else {
            writeLength(0);
        }
    }

    private CertificateData findIssuerCertificate(CertificateData certificate) {
        // Matching issuer and subject names mark a self-signed certificate, which ends the chain.
        // Otherwise the first client certificate whose subject equals the issuer is returned.
        if (StringHelper.areEqual(certificate.getIssuerName(), certificate.getSubjectName())) {
            return null;
        }
        for (CertificateData candidate : (Iterable<CertificateData>) getContext()
                .getClientSettings().getCertificates()) {
            if (StringHelper.areEqual(certificate.getIssuerName(), candidate.getSubjectName())) {
                return candidate;
            }
        }
        return null;
    }
}
