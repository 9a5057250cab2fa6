/*
 * Produces CMS signed data over a content block, one signer per computeSignature call. The builder
 * keeps the last generated CMSSignedData. When that already exists, the next call starts a new
 * generator seeded with its signers and certificates, so signatures accumulate. Each call adds the
 * signer's certificate to the builder's collection and records a SignerInfoRecord matched back to
 * the generated signer. getEncoded returns the encoding of the latest result. Content must come
 * through the two-argument constructor, because computeSignature refuses to run without it.
 */
package com.belvovio.parser.internal.c.a.s.internal.signing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.CryptographicException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.asn1.Asn1Element;
import com.belvovio.parser.internal.c.a.s.internal.certs.CertificateExtension;
import com.belvovio.parser.internal.c.a.s.internal.certs.CertificateInfo;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.Asn1Convert;
import com.belvovio.parser.internal.c.a.s.internal.cryptography.HashAlgorithm;
import com.belvovio.parser.internal.c.a.s.internal.x509.CertificateCollection;
import com.belvovio.parser.internal.c.a.s.internal.x509.SigningCertificate;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.o.b.asn1.ASN1OctetString;
import com.belvovio.parser.internal.o.b.asn1.ASN1Primitive;
import com.belvovio.parser.internal.o.b.asn1.x509.Certificate;
import com.belvovio.parser.internal.o.b.cert.X509CertificateHolder;
import com.belvovio.parser.internal.o.b.cert.jcajce.JcaCertStore;
import com.belvovio.parser.internal.o.b.cms.CMSProcessableByteArray;
import com.belvovio.parser.internal.o.b.cms.CMSSignedData;
import com.belvovio.parser.internal.o.b.cms.CMSSignedDataGenerator;
import com.belvovio.parser.internal.o.b.cms.SignerId;
import com.belvovio.parser.internal.o.b.cms.SignerInfoGenerator;
import com.belvovio.parser.internal.o.b.cms.SignerInformation;
import com.belvovio.parser.internal.o.b.cms.SimpleAttributeTableGenerator;
import com.belvovio.parser.internal.o.b.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.parser.internal.o.b.util.encoders.Hex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class CmsSignatureBuilder {
    private CMSSignedDataGenerator generator;
    private CertificateCollection certificates;
    /**
     * Null until the first successful computeSignature, and replaced by each later call.
     */
    private CMSSignedData signedData;
    private ContentInfo contentInfo;
    /**
     * When true, the content is left out of the generated signed data.
     */
    private boolean detached;
    private SignerRecordCollection signerInfos;

    public CmsSignatureBuilder() {
        this.certificates = new CertificateCollection();
        this.signerInfos = new SignerRecordCollection();
        this.generator = new CMSSignedDataGenerator();
    }

    public CmsSignatureBuilder(ContentInfo contentInfo, boolean detached) {
        this();
        if (contentInfo == null) {
            throw new ArgumentNullException("content");
        }
        this.contentInfo = contentInfo;
        this.detached = detached;
    }

    public CertificateCollection getCertificates() {
        return this.certificates;
    }

    public void computeSignature(CmsSigner cmsSigner) {
        Object obj = null;
        if (this.contentInfo == null) {
            throw new CryptographicException("content is empty");
        }
        // These checks sit outside the try block, so their exceptions reach the caller unwrapped;
        // a null cmsSigner also fails here, with a NullPointerException.
        if (cmsSigner.getCertificate() == null) {
            throw new CryptographicException("Certificate == null");
        }
        try {
            if (this.signedData != null) {
                // The fresh generator carries over the previous signers and certificates; the
                // constructor's generator is used only for the first signature.
                this.generator = new CMSSignedDataGenerator();
                this.generator.addSigners(this.signedData.getSignerInfos());
                this.generator.addCertificates(this.signedData.getCertificates());
            }
            SigningCertificate certificate = cmsSigner.getCertificate();
            Certificate bcCertificate = CryptoConverter.toCertificate(certificate);
            JcaSimpleSignerInfoGeneratorBuilder jcaSimpleSignerInfoGeneratorBuilder = new JcaSimpleSignerInfoGeneratorBuilder();
            jcaSimpleSignerInfoGeneratorBuilder.setProvider(CryptoConverter.getProvider());
            // Signed attributes go in as the builder's attribute table, and unsigned ones go
            // through a fixed table generator.
            jcaSimpleSignerInfoGeneratorBuilder.setSignedAttributeGenerator(CryptoConverter.toAttributeTable(cmsSigner.getSignedAttributes()));
            jcaSimpleSignerInfoGeneratorBuilder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CryptoConverter.toAttributeTable(cmsSigner.getUnsignedAttributes())));
            // The signer is identified by subject key identifier, which is later used to find it
            // again in the output.
            byte[] keyIdentifier = computeSubjectKeyIdentifier(certificate.getCertificateInfo());
            // The signature algorithm name comes from the certificate itself; the CmsSigner digest
            // OID is only recorded.
            SignerInfoGenerator build = jcaSimpleSignerInfoGeneratorBuilder.build(CryptoConverter.toX509Certificate(certificate.getRawData()).getSigAlgName(), CryptoConverter.toPrivateKey(certificate.getPrivateKey()), keyIdentifier);
            this.generator.addSignerInfoGenerator(build);
            // Keeps the signer certificate from appearing twice in the builder's collection.
            if (!getCertificates().contains(certificate)) {
                getCertificates().add(certificate);
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(new X509CertificateHolder(bcCertificate));
            if (cmsSigner.getCertificateChain() != null) {
                for (SigningCertificate chainCertificate : (Iterable<SigningCertificate>) cmsSigner.getCertificateChain()) {
                    arrayList.add(new X509CertificateHolder(chainCertificate.getRawData()));
                }
            }
            // Any certificate already in the previous signed data is dropped from the new list, so
            // it is not added to the generator twice.
            if (this.signedData != null) {
                for (Object obj2 : this.signedData.getCertificates().getMatches(null)) {
                    if (arrayList.contains(obj2)) {
                        arrayList.remove(obj2);
                    }
                }
            }
            this.generator.addCertificates(new JcaCertStore(arrayList));
            // Encapsulates the content unless detached. The bytes come from the copy returned by
            // ContentInfo.getContent.
            this.signedData = this.generator.generate(new CMSProcessableByteArray(this.contentInfo.getContent()), !this.detached);
            SignerInformation signerInformation = null;
            SubjectIdentifier subjectIdentifier = new SubjectIdentifier(2, Hex.toHexString(keyIdentifier).toUpperCase());
            ASN1Primitive aSN1Primitive = build.getSID().getId().toASN1Primitive();
            // Looks for the generated signer whose subject key identifier matches the one just
            // built; if several match, the last one wins.
            for (SignerInformation candidate : (Collection<SignerInformation>) (Collection) this.signedData.getSignerInfos().getSigners()) {
                SignerId sid = candidate.getSID();
                if (aSN1Primitive instanceof ASN1OctetString && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString) aSN1Primitive).getOctets())) {
                    signerInformation = candidate;
                }
            }
            // Without a match the call fails. This exception is itself caught below and rethrown
            // with the same message.
            if (signerInformation == null) {
                throw new CryptographicException("invalid state");
            }
            // Each record starts with an empty counter-signer collection and takes its version and
            // SignerInformation from the generated data.
            this.signerInfos.add(new SignerInfoRecord(subjectIdentifier, certificate, cmsSigner.getDigestAlgorithm(), new SignerRecordCollection(), cmsSigner.getSignedAttributes(), cmsSigner.getUnsignedAttributes(), signerInformation.getVersion(), signerInformation));
        } catch (Exception e) {
            // Any failure inside the try block, library exceptions included, becomes a
            // CryptographicException that carries only the message.
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * With silent false, the signer must already hold a certificate. With silent true the call
     * goes ahead without one, and computeSignature then throws.
     */
    public void computeSignatureWithMode(CmsSigner cmsSigner, boolean silent) {
        if (silent || cmsSigner.getCertificate() != null) {
            computeSignature(cmsSigner);
        } else {
            throw new NotSupportedException("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }
    }

    // Uses the subject key identifier extension if present, otherwise hashes the encoded public key info
    private static byte[] computeSubjectKeyIdentifier(CertificateInfo certificateInfo) {
        CertificateExtension extension = certificateInfo.getExtensions().get("2.5.29.14");
        if (extension != null) {
            // The extension value is parsed as an element and its inner bytes are returned,
            // dropping the outer wrapper.
            return new Asn1Element(extension.getValue().getValue()).getValue();
        }
        // Otherwise it builds the encoded public key info: an outer element holding an algorithm
        // element (OID and parameters) and a bit-string element.
        Asn1Element publicKeyInfo = new Asn1Element((byte) 48);
        Asn1Element algorithm = publicKeyInfo.add(new Asn1Element((byte) 48));
        algorithm.add(new Asn1Element(Asn1Convert.fromOid(certificateInfo.getKeyAlgorithm())));
        algorithm.add(new Asn1Element(certificateInfo.getKeyAlgorithmParameters()));
        byte[] publicKey = certificateInfo.getPublicKey();
        // The key is copied one byte in, leaving a leading zero byte, which is the unused-bit
        // count a DER bit string starts with.
        byte[] bitString = new byte[publicKey.length + 1];
        ArrayHelper2.copy(publicKey, 0, bitString, 1, publicKey.length);
        publicKeyInfo.add(new Asn1Element((byte) 3, bitString));
        // The identifier is the hash of those encoded bytes.
        return HashAlgorithm.create().computeHash(publicKeyInfo.getBytes());
    }

    public byte[] getEncoded() {
        // Fails with NullReferenceException until computeSignature has succeeded at least once.
        if (this.signedData == null) {
            throw new NullReferenceException();
        }
        try {
            return this.signedData.getEncoded();
        } catch (Throwable e) {
            throw new CryptographicException(e.getMessage());
        }
    }
}
