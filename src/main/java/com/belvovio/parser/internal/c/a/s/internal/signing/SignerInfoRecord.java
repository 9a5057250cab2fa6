/*
 * Records one signer produced by CmsSignatureBuilder.computeSignature: its identifier,
 * certificate, digest OID, counter-signer list, attribute collections, version and the
 * SignerInformation generated for it.
 */
package com.belvovio.parser.internal.c.a.s.internal.signing;

import com.belvovio.parser.internal.c.a.s.internal.cryptography.AttributeCollection;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.Oid;
import com.belvovio.parser.internal.c.a.s.internal.x509.SigningCertificate;
import com.belvovio.parser.internal.o.b.cms.SignerInformation;

public final class SignerInfoRecord {
    private SubjectIdentifier signerIdentifier;
    private AttributeCollection signedAttributes;
    private SigningCertificate certificate;
    private AttributeCollection unsignedAttributes;
    private Oid digestAlgorithm;
    private int version;
    private SignerInformation signerInformation;
    private SignerRecordCollection counterSignerInfos;

    /**
     * This constructor is package-private, so records are created only inside the signing package.
     * The attribute collections are stored as passed rather than copied, so later changes to the
     * CmsSigner's collections show through here.
     */
    SignerInfoRecord(SubjectIdentifier signerIdentifier, SigningCertificate certificate, Oid digestAlgorithm, SignerRecordCollection counterSignerInfos, AttributeCollection signedAttributes, AttributeCollection unsignedAttributes, int version, SignerInformation signerInformation) {
        this.signerIdentifier = signerIdentifier;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.counterSignerInfos = counterSignerInfos;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }
}
