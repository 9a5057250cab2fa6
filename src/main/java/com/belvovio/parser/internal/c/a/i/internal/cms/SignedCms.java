package com.belvovio.parser.internal.c.a.i.internal.cms;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.i.internal.asn1.Asn1;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.SignerId;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.util.Store;
import com.belvovio.parser.internal.c.a.i.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.parser.internal.c.a.i.internal.certificates.X509CertificateInfo;
import com.belvovio.parser.internal.c.a.i.internal.certificates.X509Extension;
import com.belvovio.parser.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.parser.internal.c.a.i.internal.collections.AttributeMap;
import com.belvovio.parser.internal.c.a.i.internal.cryptography.CryptoConfig;
import com.belvovio.parser.internal.c.a.i.internal.cryptography.HashAlgorithm;
import com.belvovio.parser.internal.c.a.i.internal.cryptography.Oid;
import com.belvovio.parser.internal.c.a.i.internal.identity.IssuerAndSerial;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.system.ByteUtils;
import com.belvovio.parser.internal.c.a.i.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.i.internal.x509.CertificateCollection;
import com.belvovio.parser.internal.c.a.i.internal.x509.X509Certificate2;
import com.belvovio.parser.internal.c.a.i.internal.x509.X509Store;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Signs, verifies, encodes and decodes ASN.1 CMS / PKCS #7 signed data messages.
 */

public final class SignedCms {
    /**
     * Holds the certificates shown to callers; decode replaces it with the certificates from the
     * message, and computeSignature appends the signing certificate when it is absent.
     */
    private CertificateCollection certificates;
    private ContentInfo content;
    private SignerInfoCollection signerInfos;
    /**
     * Set only by the version-taking constructors and never read here; getVersion reports the
     * version of the decoded or generated message instead.
     */
    private int declaredVersion;
    private int version;
    private boolean detached;
    /**
     * Reused across computeSignature calls on a fresh instance, so each new signer is added to the
     * same generator; once signed data exists it is rebuilt from that data first.
     */
    private CMSSignedDataGenerator generator;
    /**
     * Null until decode or computeSignature succeeds; verification and getEncoded both depend on
     * it.
     */
    private CMSSignedData signedData;

    /**
     * Gets the certificates for the signed ASN.1 Cryptographic Message Syntax
     * (CMS) / Public Key Cryptography Standards (PKCS) #7 message.
     * @return The certificates for the signed ASN.1 CMS\PKCS #7 message.
     */
    public CertificateCollection getCertificates() {
        return certificates;
    }

    /**
     * Returns an object that contains the content of a ASN.1 CMS\PKCS #7 message.
     * @return The content of a ASN.1 CMS\PKCS #7 message.
     */
    public ContentInfo getContent() {
        // A fresh instance with no content lazily gets empty content under the
        // 1.2.840.113549.1.7.1 content type, so this getter never returns null.
        if (this.content == null) {
            Oid oid = new Oid("1.2.840.113549.1.7.1");
            this.content = new ContentInfo(oid, new byte[0]);
        }
        return this.content;
    }

    /**
     * Gets a Boolean value that indicates how the {@link getContent()} object that is associated
     * with this {@link SignedCms} object was encoded.
     * @return true if the {@link getContent()} object was encoded using the detached
     * encoding format; otherwise, false.
     */

    public boolean isDetached() {
        return this.detached;
    }

    /**
     * Gets the set of signers who signed the ASN.1 Cryptographic Message Syntax
     * (CMS) / Public Key Cryptography Standards (PKCS) #7 message.
     * @return The set of signers who signed the ASN.1 CMS\PKCS #7 message.
     */
    public SignerInfoCollection getSignerInfos() {
        return this.signerInfos;
    }

    /**
     * Gets the Cryptographic Message Syntax (CMS) / Public Key Cryptography Standards (PKCS) #7 syntax version.
     * @return The Cryptographic Message Syntax (CMS) / Public Key Cryptography Standards (PKCS) #7 syntax version.
     */
    public int getVersion() {
        return this.version;
    }

    // <summary>
    // Verifies the digital signatures on a ASN.1 Cryptographic Message Syntax
    // (CMS) / Public Key Cryptography Standards (PKCS) #7 message.
    // </summary>
    public void verifySignatures(boolean verifySignatureOnly)
    {
        // A null extra store means only the certificates carried in the message are searched.
        verifySignatures((CertificateCollection)null, verifySignatureOnly);
    }

    // <summary>
    // Verifies the digital signatures on a ASN.1 Cryptographic Message Syntax
    // (CMS) / Public Key Cryptography Standards (PKCS) #7 message using the provided extra store for additional
    // certificates.
    // </summary>
    // <param name="extraStore">Extra store for additional certificates to verify signature.</param>
    // <param name="verifySignatureOnly">When false, each signer certificate must also be within its
    // validity period and chain to a trusted root.</param>

    public void verifySignatures(CertificateCollection extraStore, boolean verifySignatureOnly)
    {
        verifyCertificates(extraStore, verifySignatureOnly);
    }

    // <summary>
    // Performs signature validation, and unless verifySignatureOnly is set, runs
    // CertificateChainCheck.check on each signer certificate.
    // </summary>

    private void verifyCertificates(CertificateCollection extraStore, boolean verifySignatureOnly)
    {

        try {
            // Throws NullPointerException, which is rewrapped below, if nothing has been decoded
            // or signed yet.
            Store certStore = signedData.getCertificates();

            // Extra certificates are placed ahead of the message's own, so a signer matching both
            // is verified against each of them.
            if (extraStore != null && extraStore.size() > 0) {
                List list = new ArrayList();
                for (X509Certificate2 cert : (Iterable<X509Certificate2>) extraStore) {
                    list.add(new X509CertificateHolder(CmsHelper.toCertificate(cert)));
                }

                for (Object holder : certStore.getMatches(null)) {
                    list.add(holder);
                }

                certStore = new JcaCertStore(list);
            }

            Collection signers = signedData.getSignerInfos().getSigners();
            for (Object o1 : signers) {
                SignerInformation signer = (SignerInformation) o1;
                boolean verified = false;
                byte[] signerCertificate = null;
                List<byte[]> chainCertificates = new ArrayList<byte[]>();

                for (Object o : certStore.getMatches(null)) {
                    X509CertificateHolder holder = (X509CertificateHolder) o;
                    chainCertificates.add(holder.getEncoded());
                    // Each holder is re-parsed from its encoding so the match and the verifier see
                    // the same fresh certificate object.
                    X509CertificateHolder signerHolder = new X509CertificateHolder(holder.getEncoded());

                    // Every matching certificate must verify; a single failed match rejects the
                    // whole message even if another certificate verified.
                    if (signer.getSID().match(signerHolder)) {
                        if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(CmsHelper.getProvider()).build(signerHolder))) {
                            throw new CryptographicException("Invalid signature");
                        }
                        verified = true;
                        signerCertificate = holder.getEncoded();
                    }
                }

                // A signer with no matching certificate fails verification rather than being
                // skipped.
                if (!verified) {
                    throw new CryptographicException("Certificate was not found");
                }
                if (!verifySignatureOnly) {
                    CertificateChainCheck.check(signerCertificate, chainCertificates);
                }
            }
        }
        catch (Exception e) {
            // Every failure, including the ones thrown just above, is rewrapped, so callers only
            // ever see CryptographicException with the original message.
            throw new CryptographicException(e.getMessage());
        }

    }

    // <summary>
    // Not implemented.
    // </summary>
    public void computeBatchSignature() {
        throw new NotImplementedException();
    }

    // <summary>
    // Not supported; use {@link computeSignature(CmsSigner)} instead.
    // </summary>

    public void computeSignatureInteractive() {
        // Only a fresh instance built without content reaches this throw; getContent is not
        // consulted, so the lazy default does not apply here.
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        }
        throw new NotSupportedException("This requires that the current process is running in user interactive mode. " +
                "Try to use ComputeSignature(CmsSigner) method.");
    }

    // <summary>
    // Computes a digital signature using the {@link getContent()}
    // property value and the specified signer.
    // </summary>
    // <param name="signer">The signer to use in computing the digital signature.</param>

    public void computeSignature(CmsSigner signer)
    {
        // Checks the field directly, so an instance created with no content and never decoded
        // cannot be signed even though getContent would return empty content.
        if (this.content == null) {
            throw new CryptographicException("content is empty");
        }
        if (signer.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }
        try
        {

            // When a message already exists, a new generator carries over its existing signers and
            // certificates so they survive the re-generation below.
            if (this.signedData != null) {
                this.generator = new CMSSignedDataGenerator();
                this.generator.addSigners(this.signedData.getSignerInfos());
                this.generator.addCertificates(this.signedData.getCertificates());
            }
            X509Certificate2 signingCert = signer.getCertificate();
            Certificate cert = CmsHelper.toCertificate(signingCert);
            JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
            builder.setProvider(CmsHelper.getProvider());
            builder.setSignedAttributeGenerator(CmsHelper.toAttributeTable(signer.getSignedAttributes()));
            builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CmsHelper.toAttributeTable(signer.getUnsignedAttributes())));
            // The signature algorithm is taken from the signing certificate's own signature
            // algorithm, and the certificate must hold a private key.
            SignerInfoGenerator infoGenerator = builder.build(CmsHelper.toX509Certificate(signingCert.getRawData()).getSigAlgName(), CmsHelper.toPrivateKey(signingCert.getPrivateKey()), computeKeyIdentifier(signingCert.getCertificateInfo()));
            this.generator.addSignerInfoGenerator(infoGenerator);

            if (!this.getCertificates().contains(signingCert)) {
                this.getCertificates().add(signingCert);
            }

            List list = new ArrayList();
            list.add(new X509CertificateHolder(cert));
            if (signer.getCertificates() != null) {
                for (X509Certificate2 item : (Iterable<X509Certificate2>) signer.getCertificates()) {
                    list.add(new X509CertificateHolder(item.getRawData()));
                }
            }
            // Certificates already in the existing message were added to the generator above, so
            // they are removed here to avoid adding them twice.
            if (this.signedData != null) {
                for (X509CertificateHolder holder : (Collection<X509CertificateHolder>) this.signedData.getCertificates().getMatches(null)) {
                    if (list.contains(holder)) {
                        list.remove(holder);
                    }
                }
            }

            Store st = new JcaCertStore(list);
            this.generator.addCertificates(st);
            CMSProcessableByteArray contentData = new CMSProcessableByteArray(this.content.getContent());
            // Encapsulates the content unless detached; the result replaces signedData, so the
            // message is regenerated on every call.
            this.signedData = this.generator.generate(contentData, !this.detached);
            SignerInformation signerInfo = null;
            // The wrapper's identifier is always computed by subject key identifier, whatever
            // identifier type the signer requested.
            byte[] ski = computeKeyIdentifier(signingCert.getCertificateInfo());
            // 2: identified by subject key identifier
            SignerIdentifier id = new SignerIdentifier(2, Hex.toHexString(ski).toUpperCase());
            ASN1Primitive signerSki = infoGenerator.getSID().getId().toASN1Primitive();
            // Finds the new signer in the regenerated message by comparing subject key
            // identifiers; an issuer-and-serial SID is not an octet string and never matches,
            // which ends in the invalid state error.
            for (Object o : this.signedData.getSignerInfos().getSigners()) {
                SignerInformation inf = (SignerInformation)o;
                SignerId sid = inf.getSID();

                if (signerSki instanceof ASN1OctetString && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString) signerSki).getOctets())) {
                    signerInfo = inf;
                }
            }
            if (signerInfo == null) {
                throw new CryptographicException("invalid state");
            }
            SignerInfo si = new SignerInfo(id, signingCert, signer.getDigestAlgorithm(),
                    new SignerInfoCollection(), signer.getSignedAttributes(), signer.getUnsignedAttributes(), signerInfo.getVersion(), signerInfo);
            this.signerInfos.add(si);
        }
        catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    // <summary>
    // Computes a digital signature using the {@link getContent()}
    // property value and the specified signer. Without a signer certificate
    // only silent mode is supported.
    // </summary>
    // <param name="signer">The signer to use in computing the digital signature.</param>
    // <param name="silent">The silent value.</param>

    public void computeSignature(CmsSigner signer, boolean silent)
    {
        // In silent mode a missing certificate is not rejected here, but the check inside
        // computeSignature still throws CryptographicException.
        if (!silent) {
            if (signer.getCertificate() == null) {
                throw new NotSupportedException("This requires that the current process is running in user interactive mode. " +
                        "Try to use ComputeSignature(CmsSigner) method.");
            }
        }
        computeSignature(signer);
    }

    // Uses the subject key identifier extension when present,
    // otherwise hashes the encoded subject public key info.
    private static byte[] computeKeyIdentifier(X509CertificateInfo cert) {
        X509Extension extKeyID = cert.getExtensions().get("2.5.29.14");
        if (extKeyID != null) {
            Asn1 keyId = new Asn1(extKeyID.getValue().getValue());
            return keyId.getValue();
        }
        // Rebuilds SubjectPublicKeyInfo as SEQUENCE { SEQUENCE { algorithm OID, parameters }, BIT
        // STRING }.
        Asn1 publicKeyInfo = new Asn1((byte) 0x30);
        Asn1 algorithmId = publicKeyInfo.add(new Asn1((byte) 0x30));
        algorithmId.add(new Asn1(CryptoConfig.encodeOid(cert.getKeyAlgorithm())));
        algorithmId.add(new Asn1(cert.getKeyAlgorithmParameters()));
        byte[] key = cert.getPublicKey();
        // The leading zero byte is the BIT STRING unused-bits count; a 270-byte key becomes a
        // 271-byte BIT STRING value.
        byte[] bkey = new byte[key.length + 1];
        System.arraycopy(key, 0, bkey, 1, key.length);
        publicKeyInfo.add(new Asn1((byte)3, bkey));
        // The hash is whatever HashAlgorithm.create returns by default, so identifiers computed
        // this way match only when both sides use that same default.
        HashAlgorithm sha = HashAlgorithm.create();
        return sha.computeHash(publicKeyInfo.getBytes());
    }

    // <summary>
    // Decodes an encoded ASN.1 Cryptographic Message Syntax (CMS) / Public Key
    // Cryptography Standards (PKCS) #7 message.
    // </summary>
    // <param name="encodedMessage">The encoded ASN.1 CMS\PKCS #7 message to decode.</param>
    public void decode(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage");
        }
        try
        {
            this.signedData = new CMSSignedData(encodedMessage);
            AttributeMap map = new AttributeMap();

            // A missing signed content means the message is detached; the content given to the
            // constructor is kept, and only when there is none is it recorded as empty under the
            // declared content type.
            this.detached = this.signedData.getSignedContent() == null;
            if (this.detached) {
                if (this.content == null)
                    this.content = new ContentInfo(new Oid(this.signedData.getSignedContentTypeOID()), new byte[0]);
            }
            else {
                this.content = new ContentInfo(new Oid(this.signedData.getSignedContentTypeOID()), (byte[]) this.signedData.getSignedContent().getContent());
            }

            this.version = this.signedData.getVersion();
            // Each certificate is recorded in certificates and also paired with its parsed info in
            // map, which is used for key identifier lookups.
            Collection store = this.signedData.getCertificates().getMatches(null);


            CertificateCollection certs = new CertificateCollection();
            for (Object o : store) {
                X509CertificateHolder cert = (X509CertificateHolder)o;
                X509Certificate2 x509Certificate2 = new X509Certificate2(cert.getEncoded());
                map.add(x509Certificate2, new X509CertificateInfo(cert.getEncoded()));
                certs.add(x509Certificate2);
            }

            this.certificates = certs;
            this.signerInfos = new SignerInfoCollection();

            // Every failure is rewrapped as CryptographicException.
            for (Object o : this.signedData.getSignerInfos().getSigners()) {

                SignerInformation signer = (SignerInformation)o;

                SignerIdentifier signerIdentifier = CmsHelper.toSignerIdentifier(signer.getSID());
                // When no certificate matches, the not-found error below is thrown.
                X509Certificate2 cert = findCertificate(map, certs, signerIdentifier);

                if (cert == null) {
                    throw new CryptographicException("Certificate was not found");
                }

                SignerInfoCollection counterSigners = new SignerInfoCollection();
                SignerInfo inf = new SignerInfo(signerIdentifier, cert, new Oid(signer.getDigestAlgOID()),
                        counterSigners, CmsHelper.toAttributeCollection(signer.getSignedAttributes()), CmsHelper.toAttributeCollection(signer.getUnsignedAttributes()),
                        signer.getVersion(), signer);


                this.signerInfos.add(inf);
            }
        }
        catch (Exception e)
        {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Returns the certificate matching the signer identifier, or null when none matches or the
     * type is neither 1 nor 2.
     */
    private X509Certificate2 findCertificate(Iterable<AttributeEntry> map, Iterable<X509Certificate2> certificates, SignerIdentifier sid) {
        switch (sid.getType())
        {
            // identified by subject key identifier
            case 2:

                for (Object o : map) {
                    AttributeEntry item = (AttributeEntry)o;
                    X509CertificateInfo certCard = (X509CertificateInfo)item.getValue();

                    byte[] ski = computeKeyIdentifier(certCard);
                    // The identifier is compared as uppercase hex, matching the X2 format used by
                    // toHexString.
                    if (StringUtils.equals(toHexString(ski, false), (String) sid.getValue())) {
                        return (X509Certificate2) item.getKey();
                    }
                }
                break;
            // identified by issuer and serial number
            case 1:

                for (Object o : certificates) {
                    X509Certificate2 item = (X509Certificate2)o;
                    // Issuer and serial are compared as strings, so they only match if both sides
                    // use the same text form.
                    if (StringUtils.equals(item.getIssuerName().getName(), TypeUtils.cast(sid.getValue(), IssuerAndSerial.class).getIssuerName())
                            && StringUtils.equals(item.getSerialNumber(), TypeUtils.cast(sid.getValue(), IssuerAndSerial.class).getSerialNumber()))
                    {
                        return item;
                    }
                }

                break;
        }
        return null;
    }


    /**
     * Formats each byte as two uppercase hex digits; with reverse set the last byte comes first,
     * so {0x0A, 0xFF} gives "0AFF", or "FF0A" reversed.
     */
    public static String toHexString(byte[] toEncode, boolean reverse) {
    	TextBuilder2 sb = new TextBuilder2();
    	
        if (reverse) {
        	for (int i = toEncode.length - 1; i >= 0; i--) {
        		sb.append(ByteUtils.format(toEncode[i], "X2"));
        	}
        }
        else {
        	for (int i = 0; i < toEncode.length; i++) {
        		sb.append(ByteUtils.format(toEncode[i], "X2"));
        	}
        }
        
        return sb.toString();
    }

    // <summary>
    // Encodes the current ASN.1 Cryptographic Message Syntax (CMS) / Public Key
    // Cryptography Standards (PKCS) #7 message.
    // </summary>
    // <returns>
    // An encoded  ASN.1 CMS\PKCS #7 message that was
    // created from the current {@link getContent()} property value.
    // </returns>

    public byte[] getEncoded() {
    	if (this.signedData == null) {
    		// Nothing has been decoded or signed yet, so there is no message to encode.
    		throw new NullReferenceException();
    	}
    	
        try {
            return this.signedData.getEncoded();
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    // <summary>
    // Removes a signer from a ASN.1 Cryptographic Message Syntax (CMS) / Public
    // Key Cryptography Standards (PKCS) #7 message.
    // </summary>
    // <param name="signerInfo">
    // A {@link SignerInfo} object that specifies which signer to
    // remove.
    // </param>

    public void removeSignerInfo(SignerInfo signerInfo) {
        if (signerInfo == null) {
            throw new ArgumentNullException("signerInfo");
        }
        try {
            SignerInfoCollection removed = new SignerInfoCollection();
            // Every entry equal to the argument is dropped; if none is equal, all signers are
            // re-signed anyway.
            for (Object o : this.signerInfos) {
                SignerInfo item = (SignerInfo)o;
                if (!item.equals(signerInfo))
                    removed.add(item);
            }

            this.signerInfos = removed;
            // Removal regenerates the whole message, so every remaining signer is signed again and
            // needs a private key.
            this.generator = new CMSSignedDataGenerator();


            List list = new ArrayList();
            for (Object value : removed) {
                SignerInfo item = (SignerInfo)value;
                // The identifier type and certificate are carried over, and the old signer's
                // signed and unsigned attributes are signed again.
                CmsSigner signer = new CmsSigner(item.getSignerId().getType(), item.getCertificate());
                X509Certificate2 cert = signer.getCertificate();

                // A certificate without a private key is looked up in the store by matching
                // certificate; if none has a key, building the signer below fails.
                if (cert.getPrivateKey() == null) // look up the same certificate with a private key in the store
{
                    X509Store store = new X509Store();
                    store.open(0);
                    Iterator iterator = store.getCertificates().iterator();
                    while (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        if (!(candidate instanceof X509Certificate2)) {
                            continue;
                        }
                        X509Certificate2 match = (X509Certificate2) candidate;
                        if (cert.matches(match) && match.getPrivateKey() != null) {
                            cert = match;
                            break;
                        }
                    }
                    store.close();
                }
                JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
                builder.setProvider(CmsHelper.getProvider());
                builder.setSignedAttributeGenerator(CmsHelper.toAttributeTable(item.getSignedAttributes()));
                builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CmsHelper.toAttributeTable(item.getUnsignedAttributes())));
                SignerInfoGenerator infoGenerator = builder.build(CmsHelper.toX509Certificate(cert.getRawData()).getSigAlgName(), CmsHelper.toPrivateKey(cert.getPrivateKey()), computeKeyIdentifier(cert.getCertificateInfo()));


                this.generator.addSignerInfoGenerator(infoGenerator);

                list.add(new X509CertificateHolder(cert.getRawData()));
            }

            // Certificates from the old message are kept, but only added to the generator when one
            // existed; the remaining signers' certificates are then dropped if there was no
            // previous message.
            if (this.signedData != null) {
                for (X509CertificateHolder holder : (Collection<X509CertificateHolder>) this.signedData.getCertificates().getMatches(null)) {
                    if (!list.contains(holder)) {
                        list.add(holder);
                    }
                }
                Store st = new JcaCertStore(list);
                this.generator.addCertificates(st);
            }

            CMSProcessableByteArray contentData = new CMSProcessableByteArray(this.content.getContent());
            // Replaces signedData while signerInfos still holds the old SignerInfo objects, whose
            // SignerInformation refers to the previous message.
            this.signedData = this.generator.generate(contentData, !this.detached);
        }
        catch (Throwable exception) {
            throw new CryptographicException(exception.getMessage());
        }
    }

    // <summary>
    // Removes a signer from a ASN.1 Cryptographic Message Syntax (CMS) / Public
    // Key Cryptography Standards (PKCS) #7 message.
    // </summary>
    // <param name="index">The index location of the signer in the collection to remove.</param>

    public void removeSignerInfo(int index) {
        // Valid indexes run from 0 to size minus 1; anything else, including any index on an empty
        // collection, is rejected.
        if ((index < 0) || (index >= this.signerInfos.size())) {
            throw new ArgumentException("index was out of range");
        }
        removeSignerInfo(this.signerInfos.get(index));
    }

    /**
     * Initializes a new instance class.
     */

    public SignedCms() {
        this.certificates = new CertificateCollection();
        this.signerInfos = new SignerInfoCollection();
        this.generator = new CMSSignedDataGenerator();
    }

    /**
     * Initializes a new instance class
     * using the specified integer value for the version.
     * @param version The signedCms version
     */

    public SignedCms(int version) {
    	this();
        this.declaredVersion = version;
    }

    /**
     * Initializes a new instance class.
     * @param contentInfo The signedCms content info
     */

    public SignedCms(ContentInfo contentInfo) {
    	this(contentInfo, false);
    }

    /**
     * Initializes a new instance class.
     * @param contentInfo The signedCms content info
     * @param detached The signedCms detached
     */

    public SignedCms(ContentInfo contentInfo, boolean detached) {
    	this();
        if (contentInfo == null) {
            // Null content is rejected here, after this() has already set up the collections and
            // generator.
            throw new ArgumentNullException("content");
        }
        this.content = contentInfo;
        this.detached = detached;
    }

    /**
     * Initializes a new instance class.
     * @param version The signedCms version
     * @param contentInfo The signedCms content info
     */

    public SignedCms(int version, ContentInfo contentInfo) {
    	// The declared version is stored after the content constructor so it overrides nothing set
    	// there.
    	this(contentInfo, false);
        this.declaredVersion = version;
    }

    /**
     * Initializes a new instance class.
     * @param version The signedCms version
     * @param contentInfo The signedCms content info
     * @param detached The signedCms detached
     */

    public SignedCms(int version, ContentInfo contentInfo, boolean detached) {
    	this(contentInfo, detached);
        this.declaredVersion = version;
    }
}
