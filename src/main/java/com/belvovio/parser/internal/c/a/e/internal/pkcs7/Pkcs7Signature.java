/*
 * Builds, parses and verifies CMS/PKCS #7 signed-data messages around a platform SignedDataParser
 * and SignedDataGenerator. A message comes either from decode(), which parses bytes and rebuilds
 * the certificate list and one SignerInfo per signer, or from signMessage(), which adds a signer
 * while keeping any signers already held and then regenerates the message. Both store the result
 * in signedData. verifySigners() (reached through Sign and signWithCertificates) and getEncoded()
 * read signedData, so decode or signMessage must run first. The content and the detached flag, set
 * by the constructor or by decode, decide what data is signed and how generate is called.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.components.shared.platform.internal.x509.CertificateAdapter;
import com.belvovio.parser.internal.components.shared.platform.internal.issuer.IssuerAndSerialNumber;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.components.shared.platform.internal.der.DerBuilder;
import com.belvovio.parser.internal.components.shared.platform.internal.certificates.CertificateStructure;
import com.belvovio.parser.internal.components.shared.platform.internal.certificates.Extension;
import com.belvovio.parser.internal.components.shared.platform.internal.certholder.EncodedCertificate;
import com.belvovio.parser.internal.components.shared.platform.internal.certset.CertificateSet;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.CmsAttribute;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.ContentSigner;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.ProcessableContent;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.SignedDataGenerator;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.SignedDataParser;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.SignerId;
import com.belvovio.parser.internal.components.shared.platform.internal.cms.SignerInformation;
import com.belvovio.parser.internal.components.shared.platform.internal.cmsbuilders.SignerInfoBuilder;
import com.belvovio.parser.internal.components.shared.platform.internal.cmsbuilders.SignerVerifierBuilder;
import com.belvovio.parser.internal.components.shared.platform.internal.stores.CertificateStore;
import com.belvovio.parser.internal.components.shared.platform.internal.encoders.HexEncoder;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.shared.platform.internal.cryptography.DerCodec;
import com.belvovio.parser.internal.components.shared.platform.internal.cryptography.KeyIdentifierUtil;
import com.belvovio.parser.internal.components.shared.platform.internal.cryptography.ObjectIdentifier;
import com.belvovio.parser.internal.components.shared.platform.internal.text.TextBuilder2;
import com.belvovio.parser.internal.components.shared.platform.system.Array;
import com.belvovio.parser.internal.components.shared.platform.system.collections.DictionaryEntry;
import com.belvovio.parser.internal.components.shared.platform.system.collections.Hashtable;
import com.belvovio.parser.internal.components.shared.platform.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.shared.platform.system.exceptions.CryptographicException;
import com.belvovio.parser.internal.components.shared.platform.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.components.shared.platform.system.security.cryptography.X509Certificate2;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Pkcs7Signature {
    /**
     * Certificates exposed to callers. decode replaces this list wholesale with the message's
     * certificates, and signMessage appends the signing certificate when it is absent.
     */
    private CertificateAdapter certificates = new CertificateAdapter();
    /**
     * Holds one entry per signer. decode rebuilds it from scratch, while signMessage appends to
     * it, so successive signMessage calls accumulate entries.
     */
    private SignerInfoCollection signerInfos;
    /**
     * signMessage replaces this with a fresh generator whenever signedData exists, so earlier
     * signers are re-added from the message rather than carried over from a previous generator.
     */
    private SignedDataGenerator generator;
    /**
     * Holds the data to sign, or the encapsulated data read by decode. It is null until set, and
     * getContent substitutes an empty data content.
     */
    private DataSource content;
    /**
     * generate receives !detached as its flag. decode sets this to true when the parsed message
     * carries no content.
     */
    private boolean detached;
    /**
     * Holds the current parsed or generated message and is null until decode or signMessage
     * succeeds. verifySigners and getEncoded need it, and signMessage uses it to carry earlier
     * signers forward.
     */
    private SignedDataParser signedData;
    private int version;

    public Pkcs7Signature() {
        this.signerInfos = new SignerInfoCollection();
        this.generator = new SignedDataGenerator();
    }

    /**
     * Rejects null content up front, because signMessage later refuses to run without content.
     */
    public Pkcs7Signature(DataSource dataSource, boolean detached) {
        this();
        if (dataSource == null) {
            throw new ArgumentNullException("content");
        }
        this.content = dataSource;
        this.detached = detached;
    }

    public CertificateAdapter getCertificates() {
        return this.certificates;
    }

    /**
     * Lazily substitutes an empty payload tagged with the PKCS #7 data content type. The
     * substitute is stored, so after this call the content check in signMessage also passes.
     */
    public DataSource getContent() {
        if (this.content == null) {
            ObjectIdentifier objectIdentifier = new ObjectIdentifier("1.2.840.113549.1.7.1");
            this.content = new DataSource(objectIdentifier, new byte[0]);
        }
        return this.content;
    }

    public SignerInfoCollection getSignerInfos() {
        return this.signerInfos;
    }

    /**
     * Verifies using only the certificates carried in the message itself.
     */
    public void Sign(boolean verifyOnly) {
        this.signWithCertificates((CertificateAdapter) null, verifyOnly);
    }

    /**
     * A null or empty adapter means that only the message's own certificates are used for
     * matching.
     */
    public void signWithCertificates(CertificateAdapter certificateAdapter, boolean verifyOnly) {
        this.verifySigners(certificateAdapter, verifyOnly);
    }

    /**
     * Every signer must match at least one certificate and verify against it, else it throws;
     * signedData must already be set by decode() or signMessage(). Unless verifyOnly is set, the
     * matched signer certificate must also pass CertificateChainCheck.check.
     */
    private void verifySigners(CertificateAdapter certificateAdapter, boolean verifyOnly) {
        try {
            CertificateStore certificateStore = this.signedData.getCertificates();
            // Caller certificates come first in the merged set, followed by every certificate from
            // the message. Duplicates are kept.
            if (certificateAdapter != null && certificateAdapter.size() > 0) {
                ArrayList arrayList = new ArrayList();
                for (X509Certificate2 certificate : (Iterable<X509Certificate2>) certificateAdapter) {
                    arrayList.add(new EncodedCertificate(CertificateConverter.toCertificateStructure(certificate)));
                }
                for (EncodedCertificate encodedCertificate : (Collection<EncodedCertificate>) certificateStore.getMatches(null)) {
                    arrayList.add(encodedCertificate);
                }
                certificateStore = new CertificateSet(arrayList);
            }
            Collection signers = this.signedData.getSignerInfos().getSigners();
            Collection matches = certificateStore.getMatches(null);
            for (SignerInformation signerInformation : (Collection<SignerInformation>) signers) {
                boolean verified = false;
                byte[] signerCertificate = null;
                // Collects every certificate in the store, not only the matching one, as the pool
                // handed to the chain check.
                List<byte[]> chainCertificates = new ArrayList<byte[]>();
                for (EncodedCertificate encodedCertificate : (Collection<EncodedCertificate>) matches) {
                    EncodedCertificate encodedCertificate2 = new EncodedCertificate(encodedCertificate.getEncoded());
                    chainCertificates.add(encodedCertificate.getEncoded());
                    // Each matching certificate must verify, and one failure throws at once. When
                    // several certificates match, the last one becomes the signer certificate.
                    if (signerInformation.getSignerId().matches(encodedCertificate2)) {
                        if (!signerInformation.verify(new SignerVerifierBuilder().setDigestProvider(CertificateConverter.getDigestCalculator()).build(encodedCertificate2))) {
                            throw new CryptographicException("Invalid signature");
                        }
                        verified = true;
                        signerCertificate = encodedCertificate.getEncoded();
                    }
                }
                // A signer with no matching certificate fails the whole check, even if other
                // signers verified.
                if (!verified) {
                    throw new CryptographicException("Invalid signature");
                }
                if (!verifyOnly) {
                    CertificateChainCheck.check(signerCertificate, chainCertificates);
                }
            }
        } catch (Exception e2) {
            // Any failure, including the ones thrown above, surfaces as a CryptographicException
            // that carries only the message text.
            throw new CryptographicException(e2.getMessage());
        }
    }

    /**
     * Adds one signer for the certificate in cmsContentInfo and regenerates signedData over
     * content. Content must already be set, by the constructor, by decode of an attached message
     * or by a prior getContent call.
     */
    public void signMessage(CmsContentInfo cmsContentInfo) {
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        } else if (cmsContentInfo.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        } else {
            try {
                // When a message already exists, a fresh generator is seeded with its signers and
                // certificates, so the regenerated message keeps them alongside the new signer.
                if (this.signedData != null) {
                    this.generator = new SignedDataGenerator();
                    this.generator.addSignerInfos(this.signedData.getSignerInfos());
                    this.generator.addCertificates(this.signedData.getCertificates());
                }
                X509Certificate2 certificate = cmsContentInfo.getCertificate();
                X509Certificate signerCertificate = CertificateConverter.toX509Certificate(certificate.getRawData());
                PrivateKey privateKey = CertificateConverter.toPrivateKey(certificate.getPrivateKey());
                SignerInfoBuilder signerInfoBuilder = new SignerInfoBuilder();
                signerInfoBuilder.addDigestCalculator(CertificateConverter.getDigestCalculator());
                signerInfoBuilder.addAttributes(CertificateConverter.fromAlgorithmIdentifier(cmsContentInfo.getHashAlgorithm()));
                signerInfoBuilder.addSigningTime(new CmsAttribute(CertificateConverter.fromAlgorithmIdentifier(cmsContentInfo.getEncryptionAlgorithm())));
                // The signature algorithm name is taken from the signer certificate itself.
                ContentSigner signer = signerInfoBuilder.build(signerCertificate.getSigAlgName(), privateKey, signerCertificate);
                this.generator.addSigner(signer);
                if (!this.getCertificates().contains(certificate)) {
                    this.getCertificates().add(certificate);
                }
                // Certificates are collected in this order: the signer certificate, then its
                // internal chain, then the caller-supplied extras.
                ArrayList arrayList = new ArrayList();
                arrayList.add(new EncodedCertificate(signerCertificate.getEncoded()));
                if (certificate.getInternalCertificateChain() != null) {
                    for (CertificateStructure certificateStructure : certificate.getInternalCertificateChain()) {
                        arrayList.add(new EncodedCertificate(certificateStructure.getEncoded()));
                    }
                }
                if (cmsContentInfo.getCertificates() != null) {
                    for (X509Certificate2 extraCertificate : (Iterable<X509Certificate2>) cmsContentInfo.getCertificates()) {
                        arrayList.add(new EncodedCertificate(extraCertificate.getRawData()));
                    }
                }
                if (this.signedData != null) {
                    // certificates already present in the existing message are not added twice
                    for (EncodedCertificate encodedCertificate : this.signedData.getCertificates().getMatches(null)) {
                        if (arrayList.contains(encodedCertificate)) {
                            arrayList.remove(encodedCertificate);
                        }
                    }
                }
                CertificateSet certificateSet = new CertificateSet(arrayList);
                this.generator.addCertificates(certificateSet);
                // Regenerates the whole message over content, passing the inverse of detached as
                // the second argument.
                this.signedData = this.generator.generate(new ProcessableContent(this.content.getData()), !this.detached);
                SignerInformation matchedSigner = null;
                byte[] subjectKeyIdentifier = getSubjectKeyIdentifier(certificate.getInternalCertificate());
                // findCertificate matches type 2 values by string equality against toHexString
                // output, so the form stored here decides whether decode can find the certificate
                // again.
                CertificateIdentifier certificateIdentifier = new CertificateIdentifier(2, HexEncoder.encode(subjectKeyIdentifier).toUpperCase());
                SignerInformation firstSigner = null;
                EncodedCertificate encodedSignerCertificate = new EncodedCertificate(signerCertificate.getEncoded());
                for (SignerInformation candidate : this.signedData.getSignerInfos().getSigners()) {
                    SignerId signerId = candidate.getSignerId();
                    // A signer whose identifier matches the new signer certificate is preferred;
                    // otherwise the first signer in the rebuilt message is used.
                    if (signerId.matches(encodedSignerCertificate)) {
                        matchedSigner = candidate;
                    }
                    if (firstSigner == null) {
                        firstSigner = candidate;
                    }
                }
                // Example: with signers [A, B] where only B matches, B is chosen. Where none
                // matches, A is chosen. An empty signer list throws below.
                if (matchedSigner != null) {
                    firstSigner = matchedSigner;
                }
                if (firstSigner == null) {
                    throw new CryptographicException("invalid state");
                }
                // The record pairs the certificate with the chosen SignerInformation and an empty
                // nested collection. It is appended, so signerInfos keeps entries from earlier
                // calls.
                this.signerInfos.add(new SignerInfo(certificateIdentifier, certificate, cmsContentInfo.getDigestAlgorithm(), new SignerInfoCollection(), cmsContentInfo.getHashAlgorithm(), cmsContentInfo.getEncryptionAlgorithm(), firstSigner.getVersion(), firstSigner));
            } catch (Exception e2) {
                throw new CryptographicException(e2.getMessage());
            }
        }
    }

    /**
     * Returns raw subject key identifier bytes, read from the certificate's extension when
     * present. findCertificate hex-encodes the result for type 2 matching.
     */
    private static byte[] getSubjectKeyIdentifier(CertificateStructure certificateStructure) {
        // 2.5.29.14 is the subject key identifier extension
        Extension extension = certificateStructure.getExtensions().getExtension("2.5.29.14");
        if (extension != null) {
            // The extension value wraps a DER octet string, and taking its octets yields the
            // identifier bytes without that wrapper.
            return new DerBuilder(extension.getValue().getOctets()).getOctets();
        }
        // without the extension, the identifier is derived from a DER structure built from the certificate
        DerBuilder derBuilder = new DerBuilder((byte) 48);
        DerBuilder derBuilder2 = derBuilder.addChild(new DerBuilder((byte) 48));
        derBuilder2.addChild(new DerBuilder(KeyIdentifierUtil.computeKeyIdentifier(certificateStructure.getSubjectPublicKeyInfo())));
        derBuilder2.addChild(new DerBuilder(certificateStructure.getSerialNumber()));
        byte[] signatureBits = certificateStructure.getSignatureBits();
        // The array is one byte longer than the signature, and the copy targets offsets from 1,
        // leaving byte 0 as the zero BIT STRING unused-bits count. For example, a 256-byte
        // signature gives a 257-byte array.
        byte[] paddedBits = new byte[(signatureBits.length + 1)];
        Array.copy(Array.boxing(signatureBits), 0, Array.boxing(paddedBits), 1, signatureBits.length);
        derBuilder.addChild(new DerBuilder((byte) 3, paddedBits));
        return DerCodec.getInstance().encode(derBuilder.getEncoded());
    }

    /**
     * Parses an encoded message and rebuilds certificates and signerInfos from it. Non-empty
     * content already held is passed as the separate data, while null or empty content means the
     * message is parsed alone.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }
        try {
            this.signedData = (this.content == null || this.content.getData() == null || this.content.getData().length == 0) ? new SignedDataParser(encodedMessage) : new SignedDataParser(new ProcessableContent(this.content.getData()), encodedMessage);
            Hashtable hashtable = new Hashtable();
            // A message without encapsulated content is treated as detached, and the content
            // already held is kept.
            this.detached = this.signedData.getContent() == null;
            if (!this.detached) {
                this.content = new DataSource(new ObjectIdentifier(this.signedData.getContentType()), (byte[]) this.signedData.getContent().getContent());
            }
            this.version = this.signedData.getVersion();
            Collection matches = this.signedData.getCertificates().getMatches(null);
            CertificateAdapter certificateAdapter = new CertificateAdapter();
            for (EncodedCertificate encodedCertificate : (Collection<EncodedCertificate>) matches) {
                X509Certificate2 x509Certificate2 = new X509Certificate2(encodedCertificate.getEncoded());
                // Maps each certificate to its parsed structure, so type 2 identifiers can be
                // matched by recomputing subject key identifiers.
                hashtable.addItem(x509Certificate2, new CertificateStructure(encodedCertificate.getEncoded()));
                certificateAdapter.add(x509Certificate2);
            }
            this.certificates = certificateAdapter;
            this.signerInfos = new SignerInfoCollection();
            // The first certificate seeds the fallback, and each signer's lookup then falls back
            // to the certificate resolved for the previous signer. Example: if signer 1 matches
            // cert B and signer 2 matches nothing, signer 2 is also paired with B.
            X509Certificate2 certificate = certificateAdapter.get(0);
            for (SignerInformation signerInformation : this.signedData.getSignerInfos().getSigners()) {
                CertificateIdentifier certificateIdentifier = CertificateConverter.toCertificateIdentifier(signerInformation.getSignerId());
                certificate = findCertificate(hashtable, certificateAdapter, certificateIdentifier, certificate);
                // This can only be reached when the fallback itself is null, since findCertificate
                // returns the fallback when nothing matches.
                if (certificate == null) {
                    throw new CryptographicException("Certificate was not found");
                }
                SignerInfoCollection signerInfoCollection = new SignerInfoCollection();
                this.signerInfos.add(new SignerInfo(certificateIdentifier, certificate, new ObjectIdentifier(signerInformation.getDigestOid()), signerInfoCollection, CertificateConverter.toAlgorithmIdentifier(signerInformation.getHashAlgorithm()), CertificateConverter.toAlgorithmIdentifier(signerInformation.getEncryptionAlgorithm()), signerInformation.getVersion(), signerInformation));
            }
        } catch (Exception e2) {
            throw new CryptographicException(e2.getMessage());
        }
    }

    /**
     * Type 1 compares issuer name and serial number strings against each candidate. Type 2
     * compares the hex of each mapped certificate's subject key identifier with the stored string.
     * The first match wins, and any other outcome, including other types, returns the fallback.
     */
    private X509Certificate2 findCertificate(Iterable<DictionaryEntry> iterable, Iterable<X509Certificate2> candidates, CertificateIdentifier certificateIdentifier, X509Certificate2 fallback) {
        X509Certificate2 result = fallback;
        if (certificateIdentifier.getType() == 1) {
            for (X509Certificate2 next : candidates) {
                if (StringHelper.equals(next.get_IssuerName().getName(), ((IssuerAndSerialNumber) TypeHelper.cast(certificateIdentifier.getValue(), IssuerAndSerialNumber.class)).getIssuer()) && StringHelper.equals(next.get_SerialNumber(), ((IssuerAndSerialNumber) TypeHelper.cast(certificateIdentifier.getValue(), IssuerAndSerialNumber.class)).getSerialNumber())) {
                    return next;
                }
            }
        } else if (certificateIdentifier.getType() == 2) {
            for (DictionaryEntry entry : iterable) {
                if (StringHelper.equals(toHexString(getSubjectKeyIdentifier((CertificateStructure) entry.getValue()), false), (String) certificateIdentifier.getValue())) {
                    return (X509Certificate2) entry.getKey();
                }
            }
        }
        return result;
    }

    /**
     * Formats each byte with the X2 pattern and concatenates the results, and an empty array gives
     * an empty string. reversed walks from the last byte, so for indices 0, 1, 2 the output order
     * is 2, 1, 0.
     */
    public static String toHexString(byte[] bytes, boolean reversed) {
        TextBuilder2 textBuilder2 = new TextBuilder2();
        if (reversed) {
            for (int i = bytes.length - 1; i >= 0; i--) {
                textBuilder2.append(ByteFormatter.format(bytes[i], "X2"));
            }
        } else {
            for (int i = 0; i < bytes.length; i++) {
                textBuilder2.append(ByteFormatter.format(bytes[i], "X2"));
            }
        }
        return textBuilder2.toString();
    }

    /**
     * Before decode or signMessage has run, this throws NullReferenceException rather than
     * CryptographicException.
     */
    public byte[] getEncoded() {
        if (this.signedData == null) {
            throw new NullReferenceException();
        }
        try {
            return this.signedData.getEncoded();
        } catch (Throwable e2) {
            throw new CryptographicException(e2.getMessage());
        }
    }
}
