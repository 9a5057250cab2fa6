package com.belvovio.parser.internal.crypto;

import com.belvovio.parser.internal.c.a.p.OcspSettings;
import com.belvovio.parser.internal.c.a.p.TimestampSettings;
import com.belvovio.parser.internal.core.api.pdf.internal.certificates.Certificate;
import com.belvovio.parser.internal.core.api.pdf.internal.certificates.CertificateCollection;
import com.belvovio.parser.internal.core.api.pdf.internal.certificates.DsaParameters;
import com.belvovio.parser.internal.core.api.pdf.internal.certificates.SigningSource;
import com.belvovio.parser.internal.core.api.pdf.internal.handlers.SignatureHandler;
import com.belvovio.parser.internal.core.api.pdf.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.core.api.pdf.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.AsymmetricKey;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.BigIntegerValue;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.DsaKey;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.DsaSignatureFormatter;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.DsaSignatureVerifier;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.RsaCryptoProvider;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.RsaParameters;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.RsaPkcs1SignatureFormatter;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.RsaSignatureVerifier;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.SHA256;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.SignatureFormatter;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Security.Cryptography.SignatureVerifier;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.core.api.pdf.internal.ocsp.OcspException;
import com.belvovio.parser.internal.core.api.pdf.internal.ocsp.OcspRequestBuilder;
import com.belvovio.parser.internal.core.api.pdf.internal.ocspresponses.OcspResponse;
import com.belvovio.parser.internal.core.api.pdf.internal.ocspresponses.OcspSingleResponse;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.CryptoPairException;
import com.belvovio.parser.internal.core.api.pdf.internal.revocation.RevocationEntry;
import com.belvovio.parser.internal.c.a.p.internal.timestamp.client.TimestampClient;
import com.belvovio.parser.internal.core.api.pdf.internal.timestamp.TimestampException;
import com.belvovio.parser.internal.core.api.pdf.internal.timestampprotocol.TimestampResponse;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Pkcs7Signature {

    private static final Logger LOGGER = LoggerFactory.getLogger(Pkcs7Signature.class.getName());

    /**
     * Positions matter: verify, imprintHash and createSignedData switch on indexOf, so reordering
     * or inserting entries changes which hash is chosen. The last entry is the name SHA256, not an
     * OID, and serves the lookup in createSignedData.
     */
    private static final AttributeNames KNOWN_OIDS = new AttributeNames("1.3.14.3.2.26", "1.2.840.10040.4.3", "1.2.840.113549.1.1.5", "2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3", "1.2.840.113549.2.5", "SHA256");

    public static class PpkLiteHandler extends DerNode implements SignatureHandler {
        private static final String PATH_VERSION = "/1/0/0";
        private static final String PATH_ENCAP_CONTENT = "/1/0/1";
        private static final String PATH_CONTENT_TYPE = "/1/0/2";
        private static final String PATH_CERTIFICATES = "/1/0/3";
        private static final String PATH_REVOCATION_INFO = "/1/0/4";
        private static final String PATH_SIGNER_INFOS = "/1/0/5";

        private byte[] contents;
        private boolean detached;
        private int version;
        private ContentInfo encapsulatedContent;
        private AlgorithmIdentifier contentType;
        private CertificateCollection certificates;
        private DerNode revocationInfo;
        private GenericList<SignerInfo> signerInfos;

        private String subFilter;

        @Override
        public byte[] getContents() {
            return contents;
        }

        public boolean isDetached() {
            return detached;
        }

        public int getVersion() {
            return version;
        }

        public ContentInfo getEncapsulatedContent() {
            return encapsulatedContent;
        }

        public AlgorithmIdentifier getContentType() {
            return contentType;
        }

        public CertificateCollection getCertificates() {
            return certificates;
        }

        public DerNode getRevocationInfo() {
            return revocationInfo;
        }

        public GenericList<SignerInfo> getSignerInfos() {
            return signerInfos;
        }

        private CertificateCollection buildCertificates(DerNode certificates) {
            if (!certificates.isValid()) {
                throw new PdfEncryptionException("Invalid certificates collection, must be set");
            }

            CertificateCollection result = new CertificateCollection();
            for (int i = 0; i < certificates.getChildCount(); i++) {
                try {
                    // The child's value is tried first. If the Certificate constructor rejects it,
                    // the child's full encoding, tag and length included, is used instead.
                    result.addItem((Object) new Certificate(certificates.getChild(i).getValue()));
                } catch (RuntimeException ex) {
                    LOGGER.log(Level.INFO, "Exception occur", ex);
                    result.addItem((Object) new Certificate(certificates.getChild(i).getContents()));
                }
            }
            return result;
        }

        private GenericList<SignerInfo> buildSignerInfos(DerNode signerInfos) {
            // A missing signer-infos node gives null; verify then fails through its catch.
            if (signerInfos == null) {
                return null;
            }

            if (!signerInfos.isValid()) {
                throw new PdfEncryptionException("Invalid signerInfos collection, must be set");
            }

            GenericList<SignerInfo> result = new GenericList<SignerInfo>();
            for (int i = 0; i < signerInfos.getChildCount(); i++) {
                result.addItem(new SignerInfo(signerInfos.getChild(i)));
            }
            return result;
        }

        private boolean bytesEqual(byte[] b1, byte[] b2) {
            // Null arrays throw here; inside verify that becomes false through its catch.
            if (b1.length != b2.length) {
                return false;
            }

            for (int i = 0; i < b1.length; ++i) {
                if (b1[i] != b2[i]) {
                    return false;
                }
            }

            return true;
        }

        private HashAlgorithm imprintHash(String oid) {
            // Indices 3 to 6 pick their own hash. Every other entry, including the first three and
            // unknown OIDs, falls back to SHA-1.
            switch (KNOWN_OIDS.indexOf(oid)) {
                case 3:
                    return SHA256.create();
                case 4:
                    return SHA384.create();
                case 5:
                    return SHA512.create();
                case 6:
                    return HashProvider.createDefault();
                default:
                    return SHA1.create();
            }
        }

        /**
         * Gets the name of the signature handler, i.e. the value for the /Filter
         * key of the signature dictionary.
         * <p>
         *
         * @return A constant, non-null value, e.g "Adobe.PPKLite".
         */
        @Override
        public String getFilter() {
            return "Adobe.PPKLite";
        }

        /**
         * Gets the sub-filter name, i.e. the value the /SubFilter parameter in the signature dictionary. If not specified
         * explicitly, a default value is returned, depending on
         * whether the detached signature is in use or not.
         * <p>
         *
         * @return A valid, non-null value for the /SubFilter key.
         */
        @Override
        public String getSubFilter() {
            if (!StringHelper.isNullOrEmpty(this.subFilter)) {
                return this.subFilter;
            }
            // An empty explicit sub-filter counts as unset.
            return this.detached ? "adbe.pkcs7.detached" : "adbe.pkcs7.sha1";
        }

        /**
         * Informs whether signing operations are supported, i.e. the signature handler can be used for
         * generating new signatures.
         * <p>
         *
         * @return {@code true} if this signature handler supports signing, {@code false} otherwise.
         */
        @Override
        public boolean isSignatureSupported() {
            return true;
        }

        private void parseContents(byte[] value) {
            contents = value;
            parse(value);

            // Only the first byte of the version INTEGER is read, giving a range of 0 to 255.
            version = getNodeAt(PATH_VERSION).getValue()[0] & 0xFF;
            encapsulatedContent = new ContentInfo(getNodeAt(PATH_ENCAP_CONTENT));
            contentType = new AlgorithmIdentifier(getNodeAt(PATH_CONTENT_TYPE));

            // Only these two content types are handled; any other stops parsing with an exception.
            if (!"1.2.840.113549.1.7.1".equals(contentType.getOid()) && !"1.2.840.113549.1.9.16.1.4".equals(contentType.getOid())) {
                throw new PdfEncryptionException("Unknown (or not supported) ContentType in EncapsulatedContentInfo");
            }

            DerNode node5 = getNodeAt(PATH_CERTIFICATES);
            // The node after the content type shifts with the optional slots. Kind 0 marks
            // certificates and kind 1 revocation data; any other kind means both are absent and
            // this node is already the signer infos.
            switch (node5.getKind()) {
                case 0:
                    certificates = buildCertificates(node5);
                    revocationInfo = getNodeAt(PATH_REVOCATION_INFO);
                    signerInfos = buildSignerInfos(getNodeAt(PATH_SIGNER_INFOS));
                    break;
                case 1:
                    certificates = null;
                    revocationInfo = node5;
                    signerInfos = buildSignerInfos(getNodeAt(PATH_REVOCATION_INFO));
                    break;
                default:
                    certificates = null;
                    revocationInfo = null;
                    signerInfos = buildSignerInfos(getNodeAt(PATH_CERTIFICATES));
                    break;
            }

            // Under kind 0, the node after the certificates is either revocation data (kind 1) or
            // already the signer infos. When it is not kind 1, it is reparsed as the signer infos.
            // Cases 1 and default never enter this body, because their revocationInfo is kind 1 or
            // null.
            if (revocationInfo != null && revocationInfo.getKind() != 1) {
                revocationInfo = null;
                signerInfos = buildSignerInfos(getNodeAt(PATH_REVOCATION_INFO));
            }
        }

        /**
         * Verifies the signature against the given signed bytes.
         * <p>
         *
         * @param value The signed bytes to verify the signature for.
         * @return {@code true} if the signature is valid, {@code false} otherwise.
         */
        @Override
        public boolean verify(byte[] value) {
            try {
                // Only the first certificate and the first signer info are checked. A handler
                // without certificates (parsed with no certificates slot, or built by the
                // signing-only constructor) throws here, and the catch below turns that into
                // false.
                Certificate cert = certificates.get_Item(0);
                SignerInfo signerInfo = signerInfos.get_Item(0);

                SignatureVerifier signatureVerifier;
                // A DSA signature algorithm OID selects DSA; every other OID is treated as RSA.
                if ("1.2.840.10040.4.3".equals(signerInfo.getSignatureAlgorithm().getOid())) {
                    DsaParameters dsaParameters = new DsaParameters(
                            new Oid("1.2.840.10040.4.1"),
                            new BigIntegerValue(cert.getKeyBytes()),
                            new BigIntegerValue(cert.getPublicKey()));
                    signatureVerifier = new DsaSignatureVerifier(dsaParameters.getNode());
                } else {
                    RsaPublicKeyReader publicVerifier = new RsaPublicKeyReader(cert.getPublicKey());

                    RsaCryptoProvider crypt = new RsaCryptoProvider();
                    RsaParameters rsaParameters = new RsaParameters();
                    rsaParameters.modulus = publicVerifier.getModulus();
                    rsaParameters.exponent = publicVerifier.getExponent();
                    crypt.importKey(rsaParameters.getBlob());

                    signatureVerifier = new RsaSignatureVerifier(crypt);
                }

                String digestAlg = signerInfo.getDigestAlgorithm().getName();
                String digestOid = signerInfo.getDigestAlgorithm().getOid();

                HashAlgorithm hash = SHA1.create();
                String hashName;
                // Without a digest name the OID is ignored, and both the hash and the verifier use
                // SHA-1.
                if (StringHelper.isNullOrEmpty(digestAlg)) {
                    hashName = "SHA1";
                } else {
                    // Indices refer to KNOWN_OIDS positions. The first three entries and unknown
                    // OIDs are verified as SHA-1. For indices 3 to 6, the hash object follows the
                    // OID while the verifier gets the upper-cased algorithm name, so both must
                    // name the same algorithm.
                    switch (KNOWN_OIDS.indexOf(digestOid)) {
                        case 0:
                        case 1:
                        case 2:
                            digestAlg = "sha1";
                            break;
                        case 3:
                            hash = SHA256.create();
                            break;
                        case 4:
                            hash = SHA384.create();
                            break;
                        case 5:
                            hash = SHA512.create();
                            break;
                        case 6:
                            hash = HashProvider.createDefault();
                            break;
                        default:
                            digestAlg = "sha1";
                            break;
                    }
                    hashName = StringHelper.toUpperInvariant(digestAlg);
                }

                signatureVerifier.setHashAlgorithm(hashName);

                boolean noData = false;
                byte[] strSourceDocumentHashBytes;

                // With embedded content, the signature is checked against the hash of that
                // content, not the hash of the signed bytes.
                if (contentType.getParameters() != null) {
                    if ("SHA1".equals(hashName)) {
                        strSourceDocumentHashBytes = hash.computeHash(contentType.getParameters().getChild(0).getValue());
                    } else {
                        strSourceDocumentHashBytes = hash.computeHash(contentType.getParameters().getChild(0).getValue());
                    }

                    // This branch is reached only when a sub-filter of ETSI.RFC3161 was passed to
                    // the constructor, since getSubFilter never defaults to it.
                    if ("ETSI.RFC3161".equals(getSubFilter())) {
                        // The content is a TSTInfo here. Its third child is the message imprint:
                        // its first child names the hash algorithm and its second holds the hash
                        // of the signed bytes.
                        DerNode messageImprint = new DerNode(contentType.getParameters().getChild(0).getValue()).getChild(2);
                        if (!bytesEqual(messageImprint.getChild(1).getValue(), imprintHash(new AlgorithmIdentifier(messageImprint.getChild(0)).getOid()).computeHash(value))) {
                            return false;
                        }
                        if (signerInfos != null && signerInfos.get_Item(0) != null) {
                            DerNode signedAttributes = signerInfos.get_Item(0).getSignedAttributes();
                            if (signedAttributes != null) {
                                for (int j = 0; j < signedAttributes.getChildCount(); j++) {
                                    // A verdict comes only from a messageDigest attribute equal to
                                    // the content hash. The signature is then checked over the
                                    // attributes, not the content.
                                    if ("messageDigest".equals(OidNames.getName(signedAttributes.getChild(j).getChild(0).getOidValue()))) {
                                        if (bytesEqual(signedAttributes.getChild(j).getChild(1).getChild(0).getValue(), strSourceDocumentHashBytes)) {
                                            byte[] attributesBytes = signedAttributes.getContents().clone();
                                            // Signed attributes are stored under an implicit [0]
                                            // tag but are hashed with the SET OF tag 49 (0x31) in
                                            // its place. Cloning first means this write never
                                            // reaches the parsed node's bytes.
                                            attributesBytes[0] = 49;
                                            return signatureVerifier.verify(hash.computeHash(attributesBytes), signerInfo.getSignature());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Here the embedded content is expected to be the digest of the signed
                        // bytes itself, as createSignedData writes it when not detached. A
                        // mismatch sets noData, which makes the method return false.
                        if (!bytesEqual(contentType.getParameters().getChild(0).getValue(), hash.computeHash(value))) {
                            noData = true;
                        }
                    }
                } else {
                    if (signerInfos != null && signerInfos.get_Item(0) != null && signerInfos.get_Item(0).getSignedAttributes() != null) {
                        DerNode signedAttributes = signerInfos.get_Item(0).getSignedAttributes();

                        byte[] b = signedAttributes.getContents();
                        // As in the timestamp branch, the leading [0] tag byte is replaced by the
                        // SET OF tag 49 before hashing, because that is the form the signer
                        // hashed.
                        b[0] = 49;
                        strSourceDocumentHashBytes = hash.computeHash(b);

                        for (int j = 0; j < signedAttributes.getChildCount(); j++) {
                            // The first messageDigest attribute equal to the hash of the signed
                            // bytes decides the result. A mismatch sets noData and the loop goes
                            // on.
                            if ("messageDigest".equals(OidNames.getName(signedAttributes.getChild(j).getChild(0).getOidValue()))) {
                                byte[] fileDigest = hash.computeHash(value);
                                noData = !bytesEqual(signedAttributes.getChild(j).getChild(1).getChild(0).getValue(), fileDigest);

                                if (!noData) {
                                    return signatureVerifier.verify(strSourceDocumentHashBytes, signerInfo.getSignature());
                                }
                            } else if ("adbeRevocationInfoArchival".equals(OidNames.getName(signedAttributes.getChild(j).getChild(0).getOidValue()))) {
                                RevocationInfoArchival revocationData = new RevocationInfoArchival(signedAttributes.getChild(j).getChild(1));
                                if (revocationData.getOcspResponses() != null) {
                                    for (int i = 0; i < revocationData.getOcspResponses().getChildCount(); i++) {
                                        RevocationEntry response = new RevocationEntry(revocationData.getOcspResponses().getChild(i));
                                        if (response.getHeader() != null) {
                                            // The parsed response is not evaluated further.
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without signed attributes, the signature covers the hash of the signed
                        // bytes directly.
                        strSourceDocumentHashBytes = hash.computeHash(value);
                    }
                }

                // Every path that did not return above ends here. A noData set by a digest
                // mismatch forces false without calling the verifier.
                if (!noData && signatureVerifier.verify(strSourceDocumentHashBytes, signerInfo.getSignature())) {
                    return true;
                }

            } catch (RuntimeException ex) {
                // Any runtime failure while parsing or verifying, including null or missing nodes,
                // is logged and reported as an invalid signature instead of being thrown.
                LOGGER.log(Level.INFO, "Exception occur", ex);
            }
            return false;
        }

        /**
         * Builds a sequence of the issuer and the serial number read from the given certificate.
         * <p>
         *
         * @param certificate The certificate to read the issuer and the serial number from.
         * @return A DerNode containing the issuer followed by the serial number.
         */
        private DerNode getIssuerAndSerialNumber(Certificate certificate) {
            DerNode issuer = null;
            DerNode serialNumber = null;

            DerNode v = new DerNode(certificate.getRawData());

            boolean count0 = false;
            boolean found = false;
            // Walks the to-be-signed part of the certificate. The last INTEGER seen before the
            // issuer is taken as the serial number. The first SEQUENCE is the signature algorithm
            // and is skipped; the second is the issuer and ends the walk. If either is never
            // found, a null child is added.
            for (int i = 0; (i < v.getChild(0).getChildCount()) && !found; i++) {
                DerNode node = v.getChild(0).getChild(i);
                if (node.getTag() == 2) {
                    serialNumber = node;
                } else if ((node.getTagByte() & 0xFF) == 48) {
                    if (count0) {
                        issuer = node;
                        found = true;
                    } else {
                        count0 = true;
                    }
                }
            }

            DerNode arr = new DerNode(48);
            arr.addChild(issuer);
            arr.addChild(serialNumber);

            return arr;
        }

        /**
        * Creates a PKCS#7 signature.
        * <p>
        *
        * @param value The message that should be signed.
        * @param signedData The signed data for the PKCS#7 signature.
        * @param ocspSettings Settings for the OCSP response request.
        * @param timestampSettings Settings for the timestamp server. Null if no timestamp server should be used.
        * @param detached Whether SHA-256 is used instead of SHA-1 for the digest and the RSA signature.
        * @param externalSigning The external signing logic for the PKCS#7 signature.
        * @return A SignedContentInfo object for the created signature.
        */
       private SignedContentInfo createSignedData(byte[] value, SignedDataSource signedData, OcspSettings ocspSettings, TimestampSettings timestampSettings, boolean detached, SigningSource externalSigning) {
           DerNode signContent = new DerNode(48);
           // Signed data version 1.
           signContent.addChild(new DerNode(2, new byte[]{1}));

           ContentInfo digestAlgorithms = new ContentInfo();
           // The detached argument chooses SHA-256 over SHA-1; it does not decide whether the
           // content is embedded.
           AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(detached ? "2.16.840.1.101.3.4.2.1" : "1.3.14.3.2.26", new DerNode(5));
           digestAlgorithms.addChild(algorithmIdentifier);
           signContent.addChild(digestAlgorithms);

           // This node becomes the signer infos set and is filled only after the signature exists.
           DerNode contents6 = new DerNode((byte) (TypeHelper.toTagBits(Byte.valueOf((byte) 32), 6) | TypeHelper.toTagBits(Byte.valueOf((byte) 17), 6)));

          // External signing supplies its own key and certificate; otherwise the first key of the
          // signed data is used.
          AsymmetricKey key = (externalSigning != null) ? externalSigning.getKey() : (AsymmetricKey) signedData.getKeys().get_Item(0);
          String digestName;
          AlgorithmIdentifier algId2;
          SignatureFormatter certSignature;

           if (TypeHelper.isInstanceOf(key, DsaKey.class)) {
               algId2 = new AlgorithmIdentifier("1.2.840.10040.4.3", new DerNode(5));
               certSignature = new DsaSignatureFormatter(key);
               digestName = detached ? "SHA256" : "SHA1";
           } else {
               algId2 = new AlgorithmIdentifier(detached ? "1.2.840.113549.1.1.11" : "1.2.840.113549.1.1.5", new DerNode(5));
               certSignature = new RsaPkcs1SignatureFormatter(key);
               digestName = detached ? "SHA256" : "SHA1";
           }

           // With timestamp settings, the timestamp token is returned as the whole result. The
           // key, signature formatter and certificates prepared above are not used.
           if (timestampSettings != null) {
               try {
                   TimestampClient timestampClient = new TimestampClient(timestampSettings);
                   HashAlgorithm hash;
                   // Settings 0, 1 and 2 map to SHA-1, SHA-256 and SHA-512. Any other value throws
                   // before the server is contacted.
                   switch (timestampSettings.getDigestHashAlgorithm()) {
                       case 0:
                           hash = HashAlgorithm.create("SHA1");
                           break;
                       case 1:
                           hash = HashAlgorithm.create("SHA256");
                           break;
                       case 2:
                           hash = HashAlgorithm.create("SHA512");
                           break;
                       default:
                           throw new ObjectDisposedException2("Not supported digest hash algorithm.");
                   }

                   TimestampResponse timestampResponse = timestampClient.requestTimestamp(hash.computeHash(value));

                   if (timestampResponse.getToken() == null) {
                       throw new TimestampException("Error parsing timestamp server token. Please check timestamp server url and settings.");
                   }

                   return timestampResponse.getToken();
               } catch (TimestampException ex) {
                   // Only TimestampException is wrapped; other runtime failures from the client
                   // pass through unchanged.
                   throw new CryptoPairException("Timestamp validation failed, see inner exception for details", ex);
               }
           }

           HashAlgorithm hash;
           // digestName is either SHA256, found at index 7, or SHA1, which is not in the list and
           // falls to the default.
           switch (KNOWN_OIDS.indexOf(digestName)) {
               case 7:
                   hash = HashAlgorithm.create("SHA256");
                   break;
               default:
                   hash = HashAlgorithm.create("SHA1");
                   break;
           }

           byte[] messageHash = hash.computeHash(value);
           AlgorithmIdentifier contentInfo;
           // The layout follows the handler's own detached field, while the digest and signature
           // algorithm follow the detached argument. When embedding, the content is the digest of
           // value, and the digest of that embedded digest is what gets signed. With SHA-1, value
           // hashes to a 20-byte H, H is embedded, and SHA-1(H) is signed; verify checks the same
           // two steps.
           if (isDetached()) {
               contentInfo = new AlgorithmIdentifier("1.2.840.113549.1.7.1", null);
           } else {
               DerNode signContentAttributes = new DerNode(
                  TypeHelper.castToInt(Integer.valueOf(TypeHelper.toTagBits(Byte.valueOf((byte) -128), 6) | TypeHelper.toTagBits(Byte.valueOf((byte) 32), 6)), 9),
                  new DerNode(4, messageHash));
               contentInfo = new AlgorithmIdentifier("1.2.840.113549.1.7.1", signContentAttributes);
               messageHash = hash.computeHash(contentInfo.getParameters().getChild(0)
                       .getValue());
           }
           signContent.addChild(contentInfo);

           certSignature.setHashAlgorithm(digestName);
           byte[] bytes = certSignature.createSignature(messageHash);

          // Signed attributes are created only when OCSP settings are given, which gives the
          // revocation archive below a place to go.
          SignerInfo signerInfo = new SignerInfo(
                   getIssuerAndSerialNumber((externalSigning != null) ? externalSigning : signedData.getCertificates().get_Item(0)),
                  algorithmIdentifier,
                   algId2,
                   bytes,
                  ocspSettings != null);

           DerNode collection10 = new DerNode((byte) 49);

           if (externalSigning == null) {
               for (int i = 0; i < signedData.getCertificates().size(); i++) {
                   collection10.addChild(new DerNode(signedData.getCertificates().get_Item(i).getRawData()));
               }
           } else {
               // The external source's raw data is parsed as signed data of its own to obtain the
               // certificate chain.
               SignedDataSource signedDataX = new SignedDataSource(externalSigning.getRawData(), null);
               for (int i = 0; i < signedDataX.getCertificates().size(); i++) {
                   collection10.addChild(new DerNode(signedDataX.getCertificates().get_Item(i).getRawData()));
               }
           }

           // The SET's content is re-tagged with an implicit [0], so the certificates are stored
           // without a SET tag of their own.
           signContent.addChild(new DerNode((byte) (TypeHelper.toTagBits(Byte.valueOf((byte) -128), 6) | TypeHelper.toTagBits(Byte.valueOf((byte) 32), 6)),
                   collection10.getValue()));

           // OCSP responses are fetched only for keys held in the signed data. With external
           // signing, OCSP settings only add the empty signed attributes. An empty response list
           // adds nothing.
           if (ocspSettings != null && externalSigning == null) {
               DerNode ocsp = getOcspResponses(signedData, ocspSettings);
               if (ocsp.getChildCount() > 0L) {
                   RevocationInfoArchival revocationInfoArchival = new RevocationInfoArchival(null, ocsp, null);
                   if (signerInfo.getSignedAttributes() != null) {
                       signerInfo.getSignedAttributes().addChild(
                               new AlgorithmIdentifier("1.2.840.113583.1.1.8", revocationInfoArchival.getEncoded()));
                   }
               }
           }

           // The signer info set is added last, after the certificates, in the slot order
           // parseContents reads.
           contents6.addChild(signerInfo);
           signContent.addChild(contents6);
           // Explicit [0] wrapper around the signed data inside the outer content info.
           DerNode derNode = new DerNode(160);
           derNode.addChild(signContent);
           return new SignedContentInfo("1.2.840.113549.1.7.2", derNode);
       }

        /**
         * Creates a PKCS#7 signature string of the given content.
         * <p>
         *
         * @param value
         *            The message to be signed.
         * @param signedData
         *            The signed data.
         * @param ocspSettings
         *            The OCSP Settings.
         * @param timestampSettings
         *            The Timestamp Settings.
         * @param detached
         *            Whether SHA-256 is used instead of SHA-1.
         * @return The signature string.
         */
        private String createSignatureString(byte[] value, SignedDataSource signedData, OcspSettings ocspSettings, TimestampSettings timestampSettings, boolean detached) {
            SignedContentInfo signedContentInfo = createSignedData(value, signedData, ocspSettings, timestampSettings, detached, null);
            return signedContentInfo.getOid(0);
        }

        /**
        * Signs the specified message using a PKCS#7 signature.
        * <p>
        *
        * @param value The message to be signed.
        * @param secretKey The stream containing the secret key used for signing.
        * @param hashAlgorithmOid The hash algorithm object identifier.
        * @return The PKCS#7 signature.
        */
       @Override
       public String sign(byte[] value, Stream secretKey, String hashAlgorithmOid) {
           return signWithSettings(value, secretKey, hashAlgorithmOid, null, null);
       }

       /**
        * Signs the specified message using a PKCS#7 signature with OCSP (Online Certificate Status Protocol) and timestamp settings.
        * <p>
        *
        * @param value The message to be signed.
        * @param secretKey The stream containing the secret key used for signing.
        * @param hashAlgorithmOid The hash algorithm object identifier.
        * @param ocspSettings OCSP settings for the signature.
        * @param timestampSettings Timestamp settings for the signature.
        * @return The PKCS#7 signature.
        */
       @Override
       public String signWithSettings(byte[] value, Stream secretKey, String hashAlgorithmOid, OcspSettings ocspSettings, TimestampSettings timestampSettings) {
           return signWithOptions(value, secretKey, hashAlgorithmOid, ocspSettings, timestampSettings, false);
       }

       /**
        * Signs the specified message using a PKCS#7 signature with further options.
        * <p>
        *
        * @param value The message to be signed.
        * @param secretKey The stream containing the secret key used for signing.
        * @param hashAlgorithmOid The hash algorithm object identifier.
        * @param ocspSettings OCSP settings for the signature.
        * @param timestampSettings Timestamp settings for the signature.
        * @param detached Whether SHA-256 is used instead of SHA-1.
        * @return The PKCS#7 signature.
        */
       @Override
       public String signWithOptions(byte[] value, Stream secretKey, String hashAlgorithmOid, OcspSettings ocspSettings, TimestampSettings timestampSettings, boolean detached) {
           return createSignatureString(value, new SignedDataSource(secretKey, hashAlgorithmOid), ocspSettings, timestampSettings, detached);
       }

       /**
        * Signs the specified document using a PKCS#7 signature with external signing logic.
        * <p>
        *
        * @param value The message to be signed.
        * @param externalSigning The external signing logic for the signature.
        * @return The PKCS#7 signature.
        */
       @Override
       public final String signDocument(byte[] value, SigningSource externalSigning) {
           return signDocumentWithTimestamp(value, externalSigning, null, null);
       }

       /**
        * Signs the specified document using a PKCS#7 signature with OCSP settings and external signing logic.
        * <p>
        *
        * @param value The message to be signed.
        * @param externalSigning The external signing logic for the signature.
        * @param ocspSettings OCSP settings for the signature.
        * @return The PKCS#7 signature.
        */
       @Override
       public final String signDocumentWithOcsp(byte[] value, SigningSource externalSigning, OcspSettings ocspSettings) {
           return signDocumentWithTimestamp(value, externalSigning, ocspSettings, null);
       }

       /**
        * Signs the specified document using a PKCS#7 signature with OCSP and timestamp settings and external signing logic.
        * <p>
        *
        * @param value The message to be signed.
        * @param externalSigning The external signing logic for the signature.
        * @param ocspSettings OCSP settings for the signature.
        * @param timestampSettings Timestamp settings for the signature.
        * @return The PKCS#7 signature.
        */
       @Override
       public final String signDocumentWithTimestamp(byte[] value, SigningSource externalSigning, OcspSettings ocspSettings, TimestampSettings timestampSettings) {
           return signDocumentWithOptions(value, externalSigning, ocspSettings, timestampSettings, false);
       }

       /**
        * Signs the specified document using a PKCS#7 signature with options and external signing logic.
        * <p>
        *
        * @param value The message to be signed.
        * @param externalSigning The external signing logic for the signature.
        * @param ocspSettings OCSP settings for the signature.
        * @param timestampSettings Timestamp settings for the signature.
        * @param detached Whether SHA-256 is used instead of SHA-1.
        * @return The PKCS#7 signature.
        */
       @Override
       public final String signDocumentWithOptions(byte[] value, SigningSource externalSigning, OcspSettings ocspSettings, TimestampSettings timestampSettings, boolean detached) {
           SignedContentInfo signedContentInfo = createSignedData(
                   value,
                   null,
                   ocspSettings,
                   timestampSettings,
                   detached,
                   externalSigning);
           return signedContentInfo.getOid(0);
       }

        /**
         * Retrieves the certificate chains and optionally the OCSP responses for the specified signed data.
         * <p>
         *
         * @param secretKey  The stream containing the secret key used for signing.
         * @param hashAlgorithmOid  The hash algorithm object identifier.
         * @param ocspSettings  OCSP settings for the signature. OCSP responses will be returned only if OCSP settings are provided.
         * @return An IGenericList<List<byte[]>> object. When OCSP settings are given, the first inner list holds the
         * encoded OCSP responses; the last inner list holds the raw data bytes of the certificates.
         */
        @Override
        public final IGenericList<List<byte[]>> getCertificateChains(Stream secretKey, String hashAlgorithmOid, OcspSettings ocspSettings) {
            SignedDataSource signedData = new SignedDataSource(secretKey, hashAlgorithmOid);
            // An OCSP failure throws CryptoPairException before any certificate is collected.
            IGenericList chains = new GenericList<>();

            if (ocspSettings != null) {
                DerNode ocspResponses = getOcspResponses(signedData, ocspSettings);
                GenericList ocspList = new GenericList<>();
                ocspList.addItem(ocspResponses.getValue());
                chains.addItem(ocspList);
            }

            GenericList certificateList = new GenericList<>();
            int size = signedData.getCertificates().size();
            for (int i = 0; i < size; i++) {
                certificateList.addItem(signedData.getCertificates().get_Item(i).getRawData());
            }
            chains.addItem(certificateList);

            return chains;
        }

        /**
        * Prepares the OCSP (Online Certificate Status Protocol) response.
        * <p>
        *
        * @param signedData The SignedDataSource object for the signature.
        * @param ocspSettings The OCSP settings for the signature.
        * @return A DerNode object containing the OCSP responses.
        */
       private DerNode getOcspResponses(SignedDataSource signedData, OcspSettings ocspSettings) {
           try {
               OcspResponse ocspResponse = new OcspRequestBuilder(ocspSettings).build(signedData);

               // All single responses are gathered into one SEQUENCE. No responses yield an empty
               // SEQUENCE, which createSignedData skips.
               DerNode encoded = new DerNode(48);
               OcspSingleResponse[] responses = ocspResponse.getResponses();
               for (OcspSingleResponse res : responses) {
                   encoded.addChild(res.getNode());
               }

               return encoded;
           } catch (OcspException e) {
               // OcspException is wrapped so callers get the same exception type as for timestamp
               // failures.
               throw new CryptoPairException("Ocsp revocation checking failed, see inner exception for details", e);
           }
       }

        public PpkLiteHandler(String fileName, String subFilter, boolean detached) {
            // subFilter is set after parsing. It does not affect parsing, only getSubFilter and
            // the timestamp branch of verify.
            this(fileName, detached);
            this.subFilter = subFilter;
        }

        public PpkLiteHandler(String fileName, boolean detached) {
            // parseContents does not read detached, so the order of these two lines does not
            // matter.
            parseContents(readFile(fileName));
            this.detached = detached;
        }

        public PpkLiteHandler(byte[] value, boolean detached) {
            parseContents(value);
            this.detached = detached;
        }

        /**
         * Nothing is parsed. The handler can sign, but verify always returns false because no
         * certificates are set.
         */
        public PpkLiteHandler(boolean detached) {
            this.detached = detached;
        }
    }

    public static class SignerInfo extends DerNode {
        private static final String PATH_VERSION = "/0";
        private static final String PATH_DIGEST_ALGORITHMS = "/1";
        private static final String PATH_DIGEST_ALGORITHM = "/2";
        private static final String PATH_SIGNED_ATTRS = "/3";
        private static final String PATH_SIGNATURE_ALGORITHM = "/4";
        private static final String PATH_SIGNATURE = "/5";
        private static final String PATH_UNSIGNED_ATTRS = "/6";

        private int version;
        private DerNode digestAlgorithms;
        private AlgorithmIdentifier digestAlgorithm;
        private DerNode signedAttributes;
        private AlgorithmIdentifier signatureAlgorithm;
        private byte[] signature;
        private DerNode unsignedAttributes;

        public int getVersion() {
            return version;
        }

        public DerNode getDigestAlgorithms() {
            return digestAlgorithms;
        }

        public AlgorithmIdentifier getDigestAlgorithm() {
            return digestAlgorithm;
        }

        public DerNode getSignedAttributes() {
            return signedAttributes;
        }

        public AlgorithmIdentifier getSignatureAlgorithm() {
            return signatureAlgorithm;
        }

        public byte[] getSignature() {
            return signature;
        }

        public DerNode getUnsignedAttributes() {
            return unsignedAttributes;
        }

        public SignerInfo(DerNode source) {
            super(source);

            // Only the first byte of the version is read.
            version = getNodeAt(PATH_VERSION).getValue()[0] & 0xFF;
            digestAlgorithms = getNodeAt(PATH_DIGEST_ALGORITHMS);
            digestAlgorithm = new AlgorithmIdentifier(getNodeAt(PATH_DIGEST_ALGORITHM));

            // If the fourth child is not the [0] signed-attributes node, the attributes are
            // absent. Every later field then sits one position earlier than its PATH name says.
            DerNode derNode = getNodeAt(PATH_SIGNED_ATTRS);
            if (derNode.getKind() != 0) {
                signatureAlgorithm = new AlgorithmIdentifier(derNode);

                if ("1.2.840.10040.4.3".equals(signatureAlgorithm.getOid())) {
                    // A DSA signature is a SEQUENCE of two INTEGERs inside the octet string. Their
                    // value bytes are joined with leading zero bytes kept, so a 21-byte r and a
                    // 20-byte s give 41 bytes.
                    DerNode sign = new DerNode(getNodeAt(PATH_SIGNATURE_ALGORITHM).getValue());
                    byte[] signDsaSignature = new byte[sign.getChild(0).getValue().length + sign.getChild(1).getValue().length];
                    SystemArray.copyRange(SystemArray.wrap(sign.getChild(0).getValue()), 0, SystemArray.wrap(signDsaSignature), 0, sign.getChild(0).getValue().length);
                    SystemArray.copyRange(SystemArray.wrap(sign.getChild(1).getValue()), 0, SystemArray.wrap(signDsaSignature), sign.getChild(0).getValue().length, sign.getChild(1).getValue().length);
                    signature = signDsaSignature;
                } else {
                    signature = getNodeAt(PATH_SIGNATURE_ALGORITHM).getValue();
                }
                unsignedAttributes = getNodeAt(PATH_SIGNATURE);
            } else {
                signedAttributes = derNode;
                signatureAlgorithm = new AlgorithmIdentifier(getNodeAt(PATH_SIGNATURE_ALGORITHM));
                signature = getNodeAt(PATH_SIGNATURE).getValue();
                unsignedAttributes = getNodeAt(PATH_UNSIGNED_ATTRS);
            }
        }

        public SignerInfo(DerNode contents, AlgorithmIdentifier digestAlgorithm, AlgorithmIdentifier signatureAlgorithm, byte[] signature, boolean includeSignedAttributes) {
            // Constructed SEQUENCE tag.
            super.setTag((byte) (TypeHelper.toTagBits(Byte.valueOf((byte) 32), 6) | TypeHelper.toTagBits(Byte.valueOf((byte) 16), 6)));
            // SignerInfo version 1.
            addChild(new DerNode(2, new byte[]{1}));
            addChild(contents);
            addChild(digestAlgorithm);
            addChild(signatureAlgorithm);
            if (includeSignedAttributes) {
                // The same node is kept in the field and as a child, so attributes added later
                // through getSignedAttributes appear in the encoding.
                signedAttributes = new DerNode(160);
                addChild(signedAttributes);
            }

            // For DSA, the flat signature is split into two equal halves, written as the INTEGERs
            // r and s; 40 bytes give two 20-byte INTEGERs. The split assumes both halves have the
            // same length.
            if ("1.2.840.10040.4.3".equals(signatureAlgorithm.getOid())) {
                DerNode resultSequence = new DerNode((byte) (TypeHelper.toTagBits(Byte.valueOf((byte) 32), 6) | TypeHelper.toTagBits(Byte.valueOf((byte) 16), 6)));
                byte[] signDsaSignature1 = new byte[signature.length / 2];
                SystemArray.copyRange(SystemArray.wrap(signature), 0, SystemArray.wrap(signDsaSignature1), 0, signDsaSignature1.length);
                resultSequence.addChild(new DerNode(2, signDsaSignature1));
                byte[] signDsaSignature2 = new byte[signature.length / 2];
                SystemArray.copyRange(SystemArray.wrap(signature), signature.length / 2, SystemArray.wrap(signDsaSignature2), 0, signDsaSignature2.length);
                resultSequence.addChild(new DerNode(2, signDsaSignature2));
                addChild(new DerNode((byte) 4, resultSequence));
            }
            else if ("1.2.840.113549.1.1.11".equals(signatureAlgorithm.getOid())) {
                addChild(new DerNode(4, signature));
            } else {
                addChild(new DerNode(4, signature));
            }
        }
    }
}
