package com.belvovio.parser.internal.c.a.i.internal.cms;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.parser.internal.c.a.i.internal.cryptography.AttributeCollection;
import com.belvovio.parser.internal.c.a.i.internal.cryptography.Oid;
import com.belvovio.parser.internal.c.a.i.internal.x509.CertificateCollection;
import com.belvovio.parser.internal.c.a.i.internal.x509.X509Certificate2;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Information about one signer of a CMS / PKCS #7 signed message.
 */
public final class SignerInfo {
    private SignerIdentifier signerId;
    private X509Certificate2 certificate;
    private Oid digestAlgorithm;
    private SignerInfoCollection counterSignatures;
    private AttributeCollection signedAttributes;
    private AttributeCollection unsignedAttributes;
    private int version;

    private SignerInformation signerInformation;

    /**
     * The signer entry is kept so verification runs against the same signed message it was read
     * from or generated into.
     */
    SignerInfo(SignerIdentifier signerId, X509Certificate2 certificate, Oid digestAlgorithm,
               SignerInfoCollection signerInfoCollection, AttributeCollection signedAttributes, AttributeCollection unsignedAttributes, int version, SignerInformation signerInformation) {
        this.signerId = signerId;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.counterSignatures = signerInfoCollection;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }

    /**
     * Gets the signed attributes of the {@link SignerInfo} object.
     * @return The signed attributes of the {@link SignerInfo} object.
     */

    public AttributeCollection getSignedAttributes() {
        return this.signedAttributes;
    }

    /**
     * Gets the X.509 certificate in the ASN.1 Cryptographic Message Syntax
     * (CMS) / Public Key Cryptography Standards (PKCS) #7 signed message that corresponds to a signer.
     * @return The X.509 certificate.
     */
    public X509Certificate2 getCertificate() {
        return this.certificate;
    }

    /**
     * Gets the collection of counter signers of the signer.
     * @return The collection of counter signers of the signer.
     */

    public SignerInfoCollection getCounterSignatures() {
        return this.counterSignatures;
    }

    /**
     * Gets the algorithm that was used to digest the signature.
     * @return The algorithm that was used to digest the signature.
     */
    public Oid getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    /**
     * Gets the signer name and either the fingerprint or issuer information
     * of the corresponding signer certificate.
     * @return The signer name and information.
     */
    public SignerIdentifier getSignerId() {
        return this.signerId;
    }

    /**
     * Gets the unsigned attributes of the {@link SignerInfo} object.
     * @return The unsigned attributes.
     */
    public AttributeCollection getUnsignedAttributes() {
        return this.unsignedAttributes;
    }

    /**
     * Gets the version of this signer information object
     * @return The version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Does nothing.
     */
    public void reset() {
    }

    /**
     * Verifies a signer signature.
     * @param verifySignatureOnly When false, the signer certificate must also pass
     * CertificateChainCheck.check.
     */
    public void verify(boolean verifySignatureOnly) {
        this.verifyCertificate(certificate, verifySignatureOnly, new ArrayList<byte[]>());
    }

    /**
     * Verifies a signer signature against any one of the given certificates, else its own
     * certificate.
     * @param extraStore Extra certificates to verify signature.
     * @param verifySignatureOnly When false, the verifying certificate must also pass
     * CertificateChainCheck.check, with the extra certificates as possible issuers.
     */
    public void verifyAll(CertificateCollection extraStore, boolean verifySignatureOnly) {
        List<byte[]> chainCertificates = new ArrayList<byte[]>();
        for (Object aExtraStore : extraStore) {
            chainCertificates.add(((X509Certificate2) aExtraStore).getRawData());
        }
        // One certificate in the store must verify; when none does, or the store is empty, the
        // signer's own certificate is checked and a failure there throws.
        for (Object aExtraStore : extraStore) {
            X509Certificate2 cert = (X509Certificate2)aExtraStore;
            try {
                this.verifyCertificate(cert, verifySignatureOnly, chainCertificates);
                return;
            } catch (CryptographicException ex) {
                // try the next certificate
            }
        }
        this.verifyCertificate(certificate, verifySignatureOnly, chainCertificates);
    }

    /**
     * Builds a verifier from the certificate's encoding and throws on a bad signature, or, unless
     * verifySignatureOnly is set, when the certificate fails CertificateChainCheck.check; all
     * errors, including those, are rewrapped as CryptographicException.
     */
    private void verifyCertificate(X509Certificate2 cert, boolean verifySignatureOnly, Collection<byte[]> chainCertificates) {
        try {
            SignerInformationVerifier signerInformationVerifier =
                    new JcaSimpleSignerInfoVerifierBuilder().setProvider(CmsHelper.getProvider()).build(new X509CertificateHolder(cert.getRawData()));
            if (!this.signerInformation.verify(signerInformationVerifier)) {
                throw new CryptographicException("Invalid signature");
            }
            if (!verifySignatureOnly) {
                CertificateChainCheck.check(cert.getRawData(), chainCertificates);
            }
        } catch (Throwable ex) {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Not supported; use {@link #computeCounterSignature(CmsSigner)} instead.
     */

    public void computeCounterSignatureInteractive() {
        throw new NotSupportedException("This requires that the current process is running in user interactive mode. "
                + "Try to use ComputeCounterSignature(CmsSigner) method.");
    }

    /**
     * Computes an additional signature for the signer information object using the specified signer.
     * Not implemented.
     * @param signer The signer to use when making the signature.
     */
    public void computeCounterSignature(CmsSigner signer) {
        // A null signer is reported as such before the unimplemented error.
        if (signer == null) {
            throw new ArgumentNullException("signer");
        }
        throw new NotImplementedException();
    }

    /**
     * Removes the given signature from the collection of signatures for a signer.
     * Not implemented.
     * @param signer The counter signature to remove.
     */

    public void removeCounterSignature(SignerInfo signer) {
        throw new NotImplementedException();
    }

    /**
     * Removes a signature from the collection of signatures for a signer.
     * @param index The index location of the signer in the collection to remove.
     */

    public void removeCounterSignature(int index) {
        // The index is checked first, so an out-of-range value gives ArgumentException instead of
        // the unimplemented error.
        if (index < 0 || index >= this.counterSignatures.size()) {
            throw new ArgumentException("index was out of range");
        }
        this.removeCounterSignature(this.counterSignatures.get(index));
    }
}
