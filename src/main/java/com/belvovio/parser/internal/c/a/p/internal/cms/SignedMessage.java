/*
 * Wraps a CMS signed-data message so it can be signed, parsed, re-encoded and have signers
 * removed. decode fills the content, certificates and SignerInfo list from encoded bytes, and
 * computeSignature(CmsSigner) adds a signer by regenerating the whole signed data over the current
 * content. Both keep the result in signedData, which getEncoded, removeSigner and the boolean
 * computeSignature overloads (through checkSignatures) read afterwards, so one of the first two
 * must run first. removeSigner rebuilds the generator from the remaining signers and signs the
 * content again.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.asn1.Asn1Node;
import com.belvovio.parser.internal.c.a.p.internal.certholder.CertificateHolder;
import com.belvovio.parser.internal.c.a.p.internal.certificates.CertificateCollection;
import com.belvovio.parser.internal.c.a.p.internal.certificates.X509Certificate2;
import com.belvovio.parser.internal.c.a.p.internal.certificates.X509CertificateBase;
import com.belvovio.parser.internal.c.a.p.internal.certificates.X509Store;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.AttributeTableGenerator;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.CmsException;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.ProcessableByteArray;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.SignedData;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.SignedDataGenerator;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.SignerId;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.SignerInfoGenerator;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.SignerInfoGeneratorBuilder;
import com.belvovio.parser.internal.c.a.p.internal.cmscore.SignerInformation;
import com.belvovio.parser.internal.c.a.p.internal.cmsverify.VerifierBuilder;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.Hashtable;
import com.belvovio.parser.internal.c.a.p.internal.collections.LineList;
import com.belvovio.parser.internal.c.a.p.internal.crypto2.CryptoKeyConverter;
import com.belvovio.parser.internal.c.a.p.internal.encoders.HexEncoder;
import com.belvovio.parser.internal.c.a.p.internal.jcacert.CertificateConverter;
import com.belvovio.parser.internal.c.a.p.internal.jcaoperator.ContentSignerBuilder;
import com.belvovio.parser.internal.c.a.p.internal.jcaoperator.DigestCalculatorProviderBuilder;
import com.belvovio.parser.internal.c.a.p.internal.operator.ContentSigner;
import com.belvovio.parser.internal.c.a.p.internal.operator.OperatorCreationException;
import com.belvovio.parser.internal.c.a.p.internal.pkcs.IssuerSerial;
import com.belvovio.parser.internal.c.a.p.internal.store.CollectionStore;
import com.belvovio.parser.internal.c.a.p.internal.store.Store;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.x500.DistinguishedName;
import com.belvovio.parser.internal.c.a.p.internal.x509.X509CertificateInfo;
import com.belvovio.parser.internal.c.a.p.internal.x509.X509Extension;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteFormat;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.AsymmetricAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptoConfig;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.SHA1;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SignedMessage {
    /**
     * Null until set by a constructor, decode or the lazy default in getContent; signing and
     * removing signers read its bytes.
     */
    private ContentInfo content;
    /**
     * When true the generated signed data leaves the content out (generate receives !detached);
     * decode sets it from whether the parsed message carries content.
     */
    private boolean detached;
    /**
     * Signers recorded for callers; computeSignature appends to it, decode and removeSigner
     * replace it with a new list.
     */
    private SignerInfoList signers;
    /**
     * Certificates exposed to callers; decode replaces the whole collection with the certificates
     * found in the message.
     */
    private CertificateCollection certificates = new CertificateCollection();
    private int mode;
    private int version;
    /**
     * Collects signer info generators and certificates for the next generate call;
     * computeSignature reseeds it when signedData exists and removeSigner replaces it.
     */
    private SignedDataGenerator generator;
    /**
     * The last parsed or generated message; null until decode or computeSignature(CmsSigner)
     * succeeds.
     */
    private SignedData signedData;

    /**
     * Every other constructor chains here, so signers and generator are never null; content stays
     * null until set.
     */
    public SignedMessage() {
        this.signers = new SignerInfoList();
        this.generator = new SignedDataGenerator();
    }

    public SignedMessage(ContentInfo content) {
        this(content, false);
    }

    public SignedMessage(ContentInfo content, boolean detached) {
        this();
        if (content == null)
            throw new ArgumentNullException2("content");
        this.content = content;
        this.detached = detached;
    }

    /**
     * Leaves content null, so computeSignature(CmsSigner) rejects the message until decode or
     * getContent supplies content.
     */
    public SignedMessage(int mode) {
        this();
        this.mode = mode;
    }

    public SignedMessage(int mode, ContentInfo content) {
        this(content, false);
        this.mode = mode;
    }

    public SignedMessage(int mode, ContentInfo content, boolean detached) {
        this(content, detached);
        this.mode = mode;
    }

    public CertificateCollection getCertificates() {
        return this.certificates;
    }

    /**
     * The lazy default is empty content of the PKCS#7 data type; once this runs, content is no
     * longer null, so computeSignature(CmsSigner) stops throwing "content is empty".
     */
    public ContentInfo getContent() {
        if (this.content == null) {
            Oid type = new Oid("1.2.840.113549.1.7.1");
            this.content = new ContentInfo(type, new byte[0]);
        }
        return this.content;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public SignerInfoList getSigners() {
        return this.signers;
    }

    public int getVersion() {
        return this.version;
    }

    public void computeSignature(boolean useInteractiveMode) {
        this.computeSignature((CertificateCollection) null, useInteractiveMode);
    }

    /**
     * Runs signature verification through checkSignatures on the current signedData, adding the
     * extra certificates to the candidates.
     */
    public void computeSignature(CertificateCollection extraCertificates, boolean useInteractiveMode) {
        this.checkSignatures(extraCertificates);
    }

    /**
     * Needs signedData from decode or computeSignature(CmsSigner); any failure here, including a
     * missing signedData and its own "Invalid signature", comes out as a CryptographicException
     * carrying only the original message.
     */
    private void checkSignatures(CertificateCollection extraCertificates) {
        try {
            Store certs = this.signedData.getCertificates();
            // Extra certificates go before the message's own ones, so a match among the extras is
            // found first by the subject key path below.
            if ((extraCertificates != null) && (extraCertificates.size() > 0)) {
                List<CertificateHolder> al = new ArrayList<CertificateHolder>();
                Iterator iterator = extraCertificates.iterator();
                while (iterator.hasNext()) {
                    al.add(CryptoKeyConverter.toCertificateHolder((X509Certificate2) iterator.next()));
                }
                for (CertificateHolder cert : (Collection<CertificateHolder>) certs.getMatches(null)) {
                    al.add(cert);
                }
                certs = new CollectionStore<CertificateHolder>(al);
            }
            for (SignerInformation signer_info : this.signedData.getSignerInfos().getSigners()) {
                Collection collection;

                // A signer identified by subject key identifier is matched by computing each
                // candidate's identifier and comparing its hex text with the identifier's value;
                // otherwise the store matches on the signer id itself.
                if (signer_info.getSignerId().getSubjectKeyIdentifier() != null) {
                    SignerIdentifier signer_identifier = CryptoKeyConverter.toSignerIdentifier(signer_info.getSignerId());
                    List<CertificateHolder> al = new ArrayList<CertificateHolder>();
                    for (CertificateHolder cert : (Collection<CertificateHolder>) certs.getMatches(null)) {
                        if (StringHelper.areEqual(toHexString(computeSubjectKeyIdentifier(new X509CertificateInfo(cert.getEncoded())), false), ((String) signer_identifier.getValue()))) {
                            al.add(cert);
                        }
                    }
                    collection = LineList.asCollection(al);
                } else {
                    collection = certs.getMatches(signer_info.getSignerId());
                }
                // the first matching certificate must verify the signature
                Iterator iterator = collection.iterator();
                // If no certificate matched, next() throws NoSuchElementException, which the catch
                // below turns into a CryptographicException.
                if (!signer_info.verify(new VerifierBuilder().build((CertificateHolder) iterator.next())))
                    throw new CryptographicException("Invalid signature");
            }

        } catch (Exception exc) {
            throw new CryptographicException(exc.getMessage());
        }
    }

    public void notSupported() {
        throw new NotSupportedException2();
    }

    /**
     * Always throws: CryptographicException when there is no content, otherwise
     * ObjectDisposedException2.
     */
    public void computeSignatureInteractive() {
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        } else {
            throw new ObjectDisposedException2("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }
    }

    /**
     * Requires content and a signer certificate with a usable private key; the new SignerInfo is
     * appended to signers only after the message was generated and its signer information found.
     */
    public void computeSignature(CmsSigner signer) {
        if (this.content == null)
            throw new CryptographicException("content is empty");
        if (signer.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }
        try {
            // After decode or an earlier signing, the existing signer infos and certificates are
            // copied into a fresh generator so regenerating keeps them next to the new signer.
            if (this.signedData != null) {
                this.generator = new SignedDataGenerator();
                this.generator.addSigners(this.signedData.getSignerInfos());
                this.generator.addCertificates(this.signedData.getCertificates());
            }
            // signer
            X509Certificate2 cert = signer.getCertificate();
            // The content signer uses the signature algorithm of the certificate itself together
            // with the certificate's private key.
            ContentSigner contentSigner = this.createContentSigner(cert, cert.getPrivateKey());
            CertificateHolder certificateHolder = CryptoKeyConverter.toCertificateHolder(cert);
            SignerInfoGenerator si_generator =
                    this.createSignerInfoGenerator(signer).build(contentSigner, certificateHolder);
            this.generator.addSignerInfoGenerator(si_generator);

            if (!this.getCertificates().contains(cert)) {
                this.getCertificates().add(cert);
            }
            // Certificates to add: the signer certificate and the signer's extra certificates,
            // minus any already in the message, since those were added to the generator above.
            List<CertificateHolder> certlist = new ArrayList<CertificateHolder>();
            certlist.add(certificateHolder);
            if (signer.getCertificates() != null) {
                Iterator iterator = signer.getCertificates().iterator();
                while (iterator.hasNext()) {
                    certlist.add(CryptoKeyConverter.toCertificateHolder((X509Certificate2) iterator.next()));
                }
            }
            if (this.signedData != null) {
                for (CertificateHolder cert2 : (Collection<CertificateHolder>) this.signedData.getCertificates().getMatches(null)) {
                    if (certlist.contains(cert2))
                        certlist.remove(cert2);
                }
            }
            CollectionStore<CertificateHolder> certStore = new CollectionStore<CertificateHolder>(certlist);
            this.generator.addCertificates(certStore);
            // Signs the content again for every signer in the generator; the content is embedded
            // unless the message is detached.
            this.signedData = this.generator.generate(new ProcessableByteArray(this.content.getContent()),
                    !this.detached);
            // find the generated signer information of this signer
            SignerIdentifier sid = null;
            X509Certificate2 signerCert = signer.getCertificate();
            SignerInformation si = null;
            // Finds the signer information produced for this signer, first by issuer name and
            // serial number, recorded as identifier type 1.
            for (SignerInformation info : this.signedData.getSignerInfos().getSigners()) {
                SignerId sinfo = info.getSignerId();
                if ((sinfo.getIssuer() != null) && (signerCert.getIssuer() != null)) {
                    if (DistinguishedName.getInstance(
                                    sinfo.getIssuer()).equals(
                            DistinguishedName.getInstance(
                                    signerCert.getCertificateData().getIssuerName().getBytes()))) {
                        if ((sinfo.getSerialNumber() != null) && (signerCert.getSerialNumber() != null)) {
                            // Serial bytes are hex-encoded and upper-cased before comparison, e.g.
                            // bytes 01 23 give "0123", which must equal the certificate's serial
                            // string after upper-casing.
                            if (HexEncoder.encode(
                                            sinfo.getSerialNumber().toByteArray())
                                    .toUpperCase().equals(
                                            signerCert.getSerialNumber().toUpperCase())) {
                                si = info;
                                IssuerSerial isn = new IssuerSerial(
                                        signerCert.getIssuer(),
                                        signerCert.getSerialNumber());
                                sid = new SignerIdentifier(1, isn);
                                break;
                            }
                        }
                    }
                }
                // Infos without a serial number are skipped before the key identifier comparison,
                // which reads that serial number.
                if (sinfo.getSerialNumber() == null) {
                    continue;
                }
                {
                    // Fallback comparison: the info's serial number hex against the certificate's
                    // computed subject key identifier hex; a match records identifier type 2.
                    byte[] keyId = computeSubjectKeyIdentifier(signerCert.getCertificateData());
                    sid = new SignerIdentifier(2,
                            HexEncoder.encode(keyId).toUpperCase());
                    if (HexEncoder.encode(
                            sinfo.getSerialNumber().toByteArray())
                            .toUpperCase().equals(
                                    HexEncoder.encode(keyId).toUpperCase())) {
                        si = info;
                        sid = new SignerIdentifier(2,
                                HexEncoder.encode(keyId).toUpperCase());
                        break;
                    }
                }
            }
            // Reached when no generated signer information matched the signer certificate by
            // either comparison.
            if (si == null) {
                throw new CryptographicException("invalid state");
            }
            // The recorded SignerInfo has an empty counter-signer list and takes the signature
            // value from the generated signer information.
            SignerInfo signerInfo =
                    new SignerInfo(sid, signerCert, signer.getDigestAlgorithm(), new SignerInfoList(), signer.getSignedAttributes(),
                            signer.getUnsignedAttributes(), si.getSignature(), si);
            this.signers.add(signerInfo);

        } catch (Exception exc) {
            throw new CryptographicException(exc.getMessage());
        }
    }

    /**
     * Signed attributes are always handed to the builder; the unsigned attribute generator is set
     * only when the conversion yields one.
     */
    private SignerInfoGeneratorBuilder createSignerInfoGenerator(CmsSigner signer) throws OperatorCreationException {
        SignerInfoGeneratorBuilder builder = new SignerInfoGeneratorBuilder(new DigestCalculatorProviderBuilder().build());
        builder.setSignedAttributeGenerator(CryptoKeyConverter.toAttributeTableGenerator(signer.getSignedAttributes()));
        AttributeTableGenerator unsignedAttributes = CryptoKeyConverter.toAttributeTableGenerator(signer.getUnsignedAttributes());
        if (unsignedAttributes != null) {
            builder.setUnsignedAttributeGenerator(unsignedAttributes);
        }
        return builder;
    }

    /**
     * Converts the certificate to a JCA certificate only to read its signature algorithm name,
     * e.g. "SHA256WITHRSA", which then names the algorithm the private key signs with.
     */
    private ContentSigner createContentSigner(X509CertificateBase certificate, AsymmetricAlgorithm key_pair)
            throws OperatorCreationException {
        CertificateHolder certificateHolder = CryptoKeyConverter.toCertificateHolder(certificate);
        try {
            X509Certificate x509Certificate =
                    new CertificateConverter().getCertificate(certificateHolder);
            String algorithm = x509Certificate.getSigAlgName().toUpperCase();
            return new ContentSignerBuilder(algorithm)
                    .build(CryptoKeyConverter.toKeyPair(key_pair)
                            .getPrivate());
        } catch (CertificateException exc) {
            throw new CryptographicException(exc.getMessage());
        }
    }

    /**
     * Throws only when interactive mode is off and the signer has no certificate; otherwise it
     * delegates, and the delegate rejects a null certificate anyway.
     */
    public void computeSignature(CmsSigner signer, boolean useInteractiveMode) {
        if ((useInteractiveMode == false) && (signer.getCertificate() == null)) {
            throw new ObjectDisposedException2("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }
        this.computeSignature(signer);
    }

    private static byte[] computeSubjectKeyIdentifier(X509CertificateInfo keyCert) {
        X509Extension subjectKeyID = keyCert.getExtensions().get(
                "2.5.29.14");
        if (subjectKeyID != null) {
            return new Asn1Node(
                    subjectKeyID.getValue().getValue()).getValue();
        }

        // Without the extension, the identifier is the SHA-1 hash of the
        // DER-encoded subject public key info.
        Asn1Node dc1 = new Asn1Node((byte) 48);
        // Rebuilds SubjectPublicKeyInfo: an outer SEQUENCE (tag 48) holding an algorithm SEQUENCE
        // of OID and parameters, then a BIT STRING (tag 3).
        Asn1Node dc2 =
                dc1.add(new Asn1Node(
                        (byte) 48));
        dc2.add(new Asn1Node(CryptoConfig.encodeOid(keyCert.getKeyAlgorithm())));
        dc2.add(new Asn1Node(keyCert.getKeyAlgorithmParameters()));
        byte[] publicKeyBytes = keyCert.getPublicKey();
        // bit string with a leading "unused bits" byte of zero
        byte[] publicKeyKey = new byte[publicKeyBytes.length + 1];
        // The key bytes shift one place right, so a 65-byte key becomes a 66-byte bit string body
        // whose first byte is the zero from array creation.
        SystemArray.copyRange(SystemArray.wrap(publicKeyBytes), 0, SystemArray.wrap(publicKeyKey), 1,
                publicKeyBytes.length);
        dc1.add(new Asn1Node((byte) 3, publicKeyKey));
        // The SHA-1 digest is 20 bytes, so this identifier's hex text is 40 characters long.
        return SHA1.create().computeHash(dc1.getBytes());
    }

    /**
     * Replaces content (unless detached and already set), version, certificates and signers with
     * what the encoded message holds; any parsing failure surfaces as a CryptographicException.
     */
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException2("encodedMessage");
        }
        try {
            this.signedData = new SignedData(encodedMessage);
            // Maps each certificate wrapper to its parsed certificate info, so key identifier
            // matching can compute identifiers without parsing again.
            Hashtable certStore = new Hashtable();
            // A message with no embedded content is treated as detached; content given at
            // construction is kept, otherwise it is recorded as empty with the declared content type.
            this.detached = this.signedData.getSignedContent() == null;
            if (this.detached) {
                // a detached message carries no content
                if (this.content == null)
                    this.content = new ContentInfo(new Oid(this.signedData.getSignedContentTypeOid()), new byte[0]);
            } else {
                this.content = new ContentInfo(new Oid(this.signedData.getSignedContentTypeOid()),
                        (byte[]) this.signedData.getSignedContent().getContent());
            }
            this.version = this.signedData.getVersion();
            Iterable certs =
                    this.signedData.getCertificates().getMatches(null);
            CertificateCollection bc = new CertificateCollection();
            for (Object obj : certs) {
                CertificateHolder certificate = (CertificateHolder) obj;
                // Each certificate's encoding is parsed twice: once as the wrapper kept in
                // certificates, once as the info used for key identifier computation.
                X509Certificate2 buff = new X509Certificate2(certificate.getEncoded());
                certStore.add(buff, new X509CertificateInfo(certificate.getEncoded()));

                bc.add(buff);
            }
            this.certificates = bc;
            this.signers = new SignerInfoList();
            // The first certificate is the fallback; each signer then falls back to the
            // certificate found for the previous signer when its own identifier matches nothing.
            X509Certificate2 signerCert = bc.get(0);
            for (SignerInformation signer_info : this.signedData.getSignerInfos().getSigners()) {
                SignerIdentifier sid = CryptoKeyConverter.toSignerIdentifier(signer_info.getSignerId());
                signerCert = this.findMatchingCertificate(certStore, bc,
                        sid, signerCert);
                if (signerCert == null) {
                    throw new CryptographicException("Certificate was not found");
                }
                // Counter-signers are not read from the message; each decoded SignerInfo gets an
                // empty list.
                SignerInfoList counterSigners = new SignerInfoList();
                SignerInfo signerInfo =
                        new SignerInfo(sid, signerCert, new Oid(
                                signer_info.getDigestAlgorithmOid()),
                                counterSigners,
                                CryptoKeyConverter.toAttributeCollection(signer_info.getSignedAttributes()),
                                CryptoKeyConverter.toAttributeCollection(signer_info.getUnsignedAttributes()),
                                signer_info.getSignature(),
                                signer_info);
                this.signers.add(signerInfo);

            }
        } catch (Exception exc) {
            throw new CryptographicException(exc.getMessage());
        }
    }

    // identifier type 1 is issuer and serial number, type 2 is subject key identifier
    private X509Certificate2 findMatchingCertificate(
            Iterable<DictionaryEntry> certStore,
            Iterable<X509Certificate2> certs, SignerIdentifier sid,
            X509Certificate2 defaultCert) {
        X509Certificate2 signerCert = defaultCert;
        if (sid.getType() == 1) {
            for (Object obj : certs) {
                X509Certificate2 cert = (X509Certificate2) obj;
                if (StringHelper.areEqual(
                                cert.getIssuerName().getName(),
                                TypeHelper.castTo(sid.getValue(), IssuerSerial.class)
                                        .getIssuerName())
                        && StringHelper.areEqual(cert.getSerialNumber(),
                                TypeHelper.castTo(sid.getValue(), IssuerSerial.class)
                                        .getSerialNumber())) {
                    return cert;
                }
            }
        } else if (sid.getType() == 2) {
            for (DictionaryEntry de : certStore) {
                byte[] keyId =
                        computeSubjectKeyIdentifier(
                                (X509CertificateInfo) de.getValue());
                // Matching is on the exact hex text, so the identifier value must use the same
                // formatting as toHexString without reversal.
                if (StringHelper.areEqual(toHexString(keyId, false), (String) sid.getValue())) {
                    signerCert = (X509Certificate2) de.getKey();
                    break;
                }
            }
        }
        return signerCert;
    }

    /**
     * Formats each byte with the X2 pattern, in array order or reversed; e.g. bytes 01 23 give
     * "0123", or "2301" when reversed.
     */
    public static String toHexString(byte[] data, boolean reverse) {
        TextBuilder2 builder = new TextBuilder2();
        if (reverse) {
            for (int i = data.length - 1; i >= 0; i--) {
                builder.append(ByteFormat.format(data[i], "X2"));
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                builder.append(ByteFormat.format(data[i], "X2"));
            }
        }
        return builder.toString();
    }

    /**
     * Requires a prior decode or successful signing; otherwise it throws
     * InvalidOperationException.
     */
    public byte[] getEncoded() {
        if (this.signedData == null)
            throw new InvalidOperationException();
        try {
            return this.signedData.getEncoded();
        } catch (Exception exc) {
            throw new CryptographicException(exc.getMessage());
        }
    }

    /**
     * Removes every entry equal to signerInfo, then signs the content again for the remaining
     * signers, so each of them needs a private key; an unknown signerInfo leaves the list
     * unchanged but the message is still regenerated.
     */
    public void removeSigner(SignerInfo signerInfo) {

        if (signerInfo == null)
            throw new ArgumentNullException2("signerInfo");

        SignerInfoList newSignerInfos = new SignerInfoList();
        for (SignerInfo si : (Iterable<SignerInfo>) this.signers) {
            if (!si.equals(signerInfo))
                newSignerInfos.add(si);
        }

        this.signers = newSignerInfos;

        // reset the generator
        this.generator = new SignedDataGenerator();

        // certs
        List<CertificateHolder> listCerts = new ArrayList<CertificateHolder>();

        // signerInfo
        for (SignerInfo si : (Iterable<SignerInfo>) newSignerInfos) {
            CmsSigner signer = new CmsSigner(si.getSignerIdentifier().getType(), si.getCertificate());
            X509Certificate2 cert = signer.getCertificate();
            // without a private key, look for the same certificate with one in the certificate store
            if (cert.getPrivateKey() == null) {
                X509Store store = new X509Store();
                store.open(0);
                boolean findKey = false;
                Iterator e = store.getCertificates().iterator();
                while (e.hasNext() && findKey == false) {
                    Object obj = e.next();
                    if (!(obj instanceof X509Certificate2))
                        continue;
                    X509Certificate2 o = (X509Certificate2) obj;

                    if (cert.matches(o)) {
                        if (o.getPrivateKey() != null) {
                            // private key has been found
                            cert = o;
                            findKey = true;
                        }
                    }
                }
                store.close();
            }
            CertificateHolder certificate = CryptoKeyConverter.toCertificateHolder(cert);
            try {
                // Fails with a CryptographicException when the certificate still has no usable
                // private key.
                ContentSigner signer2 = this.createContentSigner(cert, cert.getPrivateKey());
                SignerInfoGenerator si_generator = this.createSignerInfoGenerator(signer)
                        .build(signer2, certificate);
                this.generator.addSignerInfoGenerator(si_generator);
            } catch (Exception exc) {
                throw new CryptographicException(exc.getMessage());
            }
            listCerts.add(certificate);
        }
        // Certificates of the remaining signers come first, then the message's existing
        // certificates that are not already in the list.
        if (this.signedData != null) {
            for (CertificateHolder cert : (Collection<CertificateHolder>) this.signedData.getCertificates().getMatches(null)) {
                if (!listCerts.contains(cert))
                    listCerts.add(cert);
            }
            CollectionStore<CertificateHolder> certStore = new CollectionStore<CertificateHolder>(listCerts);
            try {
                this.generator.addCertificates(certStore);
            } catch (CmsException e) {
                throw new CryptographicException(e.getMessage());
            }

        }

        // The content must be set here: only CmsException is translated, so a null content is not
        // turned into a CryptographicException.
        try {
            this.signedData = this.generator.generate(new ProcessableByteArray(
                    this.content.getContent()), !this.detached);
        } catch (CmsException e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Valid indexes run from 0 to size - 1; e.g. with 2 signers, index 2 throws ArgumentException3
     * before anything is removed.
     */
    public void removeSignerAt(int index) {
        if (index < 0 || index >= this.signers.size())
            throw new ArgumentException3("index was out of range");
        SignerInfo signerInfo = this.signers.get(index);
        this.removeSigner(signerInfo);
    }
}
