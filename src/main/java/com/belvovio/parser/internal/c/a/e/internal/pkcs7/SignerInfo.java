/*
 * Holds what Pkcs7Signature records about one signer: the identifier used to find its certificate,
 * the certificate, the digest, hash and encryption algorithms, a version, a nested
 * SignerInfoCollection and the underlying SignerInformation. Instances are created only inside
 * this package, by decode and signMessage, and have no setters. Of the stored values, only the
 * certificate is readable from outside.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.components.shared.platform.internal.cms.SignerInformation;
import com.belvovio.parser.internal.components.shared.platform.internal.cryptography.AlgorithmIdentifier;
import com.belvovio.parser.internal.components.shared.platform.internal.cryptography.ObjectIdentifier;
import com.belvovio.parser.internal.components.shared.platform.system.security.cryptography.X509Certificate2;

public final class SignerInfo {
    private CertificateIdentifier identifier;
    private X509Certificate2 certificate;
    private ObjectIdentifier digestAlgorithm;
    private SignerInfoCollection signerInfos;
    private AlgorithmIdentifier hashAlgorithm;
    private AlgorithmIdentifier encryptionAlgorithm;
    private int version;
    private SignerInformation signerInformation;

    /**
     * signMessage passes a new empty collection here, while decode also passes a fresh one for
     * each signer.
     */
    SignerInfo(CertificateIdentifier certificateIdentifier, X509Certificate2 x509Certificate2, ObjectIdentifier objectIdentifier,
            SignerInfoCollection signerInfoCollection, AlgorithmIdentifier hashAlgorithm, AlgorithmIdentifier encryptionAlgorithm,
            int version, SignerInformation signerInformation) {
        this.identifier = certificateIdentifier;
        this.certificate = x509Certificate2;
        this.digestAlgorithm = objectIdentifier;
        this.signerInfos = signerInfoCollection;
        this.hashAlgorithm = hashAlgorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.version = version;
        this.signerInformation = signerInformation;
    }

    public X509Certificate2 getCertificate() {
        return this.certificate;
    }
}
