/*
 * Holds the settings for one signature: the signing certificate, an extra certificate chain, the
 * digest algorithm OID and the signed and unsigned attribute collections.
 * CmsSignatureBuilder.computeSignature reads these. The collections are returned as held, so
 * callers fill them in place before signing.
 */
package com.belvovio.parser.internal.c.a.s.internal.signing;

import com.belvovio.parser.internal.c.a.s.internal.cryptography.AttributeCollection;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.Oid;
import com.belvovio.parser.internal.c.a.s.internal.x509.CertificateCollection;
import com.belvovio.parser.internal.c.a.s.internal.x509.SigningCertificate;

public final class CmsSigner {
    private SigningCertificate certificate;
    private CertificateCollection certificateChain;
    private Oid digestAlgorithm;
    private int mode;
    private AttributeCollection unsignedAttributes;
    private int flags;
    private AttributeCollection signedAttributes;

    public CmsSigner() {
        // Defaults are flags and mode 1, empty attribute and chain collections, and a fixed digest
        // OID. No certificate is set, so computeSignature rejects a signer built with this
        // constructor alone.
        this.flags = 1;
        this.signedAttributes = new AttributeCollection();
        this.certificateChain = new CertificateCollection();
        this.unsignedAttributes = new AttributeCollection();
        this.mode = 1;
        this.digestAlgorithm = new Oid("1.3.14.3.2.26");
    }

    public CmsSigner(SigningCertificate certificate) {
        this();
        this.certificate = certificate;
    }

    public AttributeCollection getSignedAttributes() {
        return this.signedAttributes;
    }

    public SigningCertificate getCertificate() {
        return this.certificate;
    }

    public CertificateCollection getCertificateChain() {
        return this.certificateChain;
    }

    /**
     * computeSignature copies this into the SignerInfoRecord; it does not choose the signature
     * algorithm.
     */
    public Oid getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public void setDigestAlgorithm(Oid digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public AttributeCollection getUnsignedAttributes() {
        return this.unsignedAttributes;
    }
}
