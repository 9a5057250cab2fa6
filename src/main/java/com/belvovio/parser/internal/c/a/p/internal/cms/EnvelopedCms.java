/*
 * Builds and opens enveloped CMS messages. To encrypt, a caller supplies content, then
 * addRecipient or addRecipients registers recipients on the shared EnvelopedDataBuilder.
 * generateEnvelopedData then encrypts, replacing contentInfo with the encoded envelope while
 * plainContent keeps the original for later re-encryption. To decrypt, decode parses a message
 * into envelopedData, the content info, the content-encryption algorithm and KeyTransRecipientInfo
 * entries. A decrypt overload then loads certificateStore, picks a recipient, finds its
 * certificate through findCertificate and replaces contentInfo with the decrypted content. One of
 * these paths must run before getContent, which refuses while envelopedData is null.
 */
package com.belvovio.parser.internal.c.a.p.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.identity.ObjectIdentifierValue;
import com.belvovio.parser.internal.c.a.p.internal.certificates.CertificateList;
import com.belvovio.parser.internal.c.a.p.internal.certificates.CertificateStore;
import com.belvovio.parser.internal.c.a.p.internal.certificates.StoredCertificate;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.crypto.DerBuilder;
import com.belvovio.parser.internal.c.a.p.internal.x509.X509Certificate3;
import com.belvovio.parser.internal.c.a.p.internal.x509.X509Extension2;
import com.belvovio.parser.internal.c.a.p.internal.cmsasn1.ContentInfoStructure;
import com.belvovio.parser.internal.c.a.p.internal.cmsasn1.KeyTransInfo;
import com.belvovio.parser.internal.c.a.p.internal.cmsasn1.ParameterHolder;
import com.belvovio.parser.internal.c.a.p.internal.cmsasn1.RecipientInfoEntry;
import com.belvovio.parser.internal.c.a.p.internal.cmsasn1.RecipientKeyInfo;
import com.belvovio.parser.internal.c.a.p.internal.asn1objects.AlgorithmIdentifier;
import com.belvovio.parser.internal.c.a.p.internal.asn1objects.AttributeSequence;
import com.belvovio.parser.internal.c.a.p.internal.asn1objects.IntegerValue;
import com.belvovio.parser.internal.c.a.p.internal.asn1objects.OctetStringValue;
import com.belvovio.parser.internal.c.a.p.internal.asn1objects.RsaAlgorithm;
import com.belvovio.parser.internal.c.a.p.internal.x500.DistinguishedName;
import com.belvovio.parser.internal.c.a.p.internal.recipients.RecipientInfoFactory;
import com.belvovio.parser.internal.c.a.p.internal.cmsdata.CmsException;
import com.belvovio.parser.internal.c.a.p.internal.cmsdata.CmsProcessableByteArray2;
import com.belvovio.parser.internal.c.a.p.internal.cmsdata.EnvelopedDataBuilder;
import com.belvovio.parser.internal.c.a.p.internal.cmsdata.EnvelopedDataParser;
import com.belvovio.parser.internal.c.a.p.internal.cmsdata.RecipientIdentifier;
import com.belvovio.parser.internal.c.a.p.internal.cmsdata.RecipientInformation;
import com.belvovio.parser.internal.c.a.p.internal.cmsoperators.ContentEncryptorBuilder;
import com.belvovio.parser.internal.c.a.p.internal.cmsoperators.PrivateKeyDecryptor;
import com.belvovio.parser.internal.c.a.p.internal.cmsoperators.RecipientInfoWrapper;
import com.belvovio.parser.internal.c.a.p.internal.operators.ContentEncryptionResult;
import com.belvovio.parser.internal.c.a.p.internal.crypto2.CryptoKeyConverter;
import com.belvovio.parser.internal.c.a.p.internal.encoders.Asn1ObjectParser;
import com.belvovio.parser.internal.c.a.p.internal.typehelpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.EncryptedContentInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.KeyEncoder;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.ObjectIdentifier;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.SHA1;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Iterator;

public final class EnvelopedCms {
    private ContentInfo contentInfo;
    private EncryptionAlgorithm encryptionAlgorithm;
    private CertificateList extraCertificates;
    private CounterSignatureCollection recipientInfos;
    private EncryptedContentInfo encryptedContentInfo;
    private int version;
    /**
     * 2 when the constructor got version 2, otherwise 0; decode resets it to 0.
     */
    private int encodingVersion;
    /**
     * Shared by decrypt and findCertificate, which each switch its mode before use and call
     * release afterwards.
     */
    private CertificateStore certificateStore = new CertificateStore((short) 5, 1);
    /**
     * Set by decode or by generateEnvelopedData; decrypt and getContent both require it to be
     * non-null.
     */
    private EnvelopedDataParser envelopedData;
    private EnvelopedDataBuilder envelopedDataBuilder;
    /**
     * The unencrypted content behind the last generated envelope, kept so that a later recipient
     * change encrypts the plaintext again.
     */
    private ContentInfo plainContent;
    /**
     * The exact ContentInfo object that the last encryption wrote into contentInfo; it is compared
     * by reference to tell whether contentInfo still holds that output.
     */
    private ContentInfo encodedContent;

    /**
     * Defaults to version 1, empty content under a fixed content-type identifier, and a fixed
     * default encryption algorithm.
     */
    public EnvelopedCms() {
        this(1, new ContentInfo(new ObjectIdentifier("1.2.840.113549.1.7.1"), new byte[0]), new EncryptionAlgorithm(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(ContentInfo contentInfo) {
        this(1, contentInfo, new EncryptionAlgorithm(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    public EnvelopedCms(ContentInfo contentInfo, EncryptionAlgorithm encryptionAlgorithm) {
        this(1, contentInfo, encryptionAlgorithm);
    }

    public EnvelopedCms(int i, ContentInfo contentInfo) {
        this(i, contentInfo, new EncryptionAlgorithm(new ObjectIdentifier("1.2.840.113549.3.7")));
    }

    /**
     * Rejects a null content info, null content bytes or a null algorithm; empty content is
     * accepted here and only rejected when encryption runs.
     */
    public EnvelopedCms(int i, ContentInfo contentInfo, EncryptionAlgorithm encryptionAlgorithm) {
        if (contentInfo == null) {
            throw new ArgumentNullException2("contentInfo");
        } else if (contentInfo.getContent() == null) {
            throw new ArgumentNullException2("contentInfo.Content");
        } else if (encryptionAlgorithm == null) {
            throw new ArgumentNullException2("encryptionAlgorithm");
        } else {
            // Example: version 2 gives encoding version 2, while 0, 1 or 3 all give 0.
            this.encodingVersion = i == 2 ? 2 : 0;
            this.version = i;
            this.contentInfo = contentInfo;
            this.encryptionAlgorithm = encryptionAlgorithm;
            // Clears the parameters on the passed algorithm object itself, so the caller's
            // instance changes too.
            this.encryptionAlgorithm.setParameters(new byte[0]);
            this.extraCertificates = new CertificateList();
            this.encryptedContentInfo = new EncryptedContentInfo();
            this.recipientInfos = new CounterSignatureCollection();
            this.envelopedDataBuilder = new EnvelopedDataBuilder();
        }
    }

    public CertificateList getExtraCertificates() {
        return this.extraCertificates;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        // Creates and keeps a default algorithm when the field is null, so repeated calls return
        // the same object.
        if (this.encryptionAlgorithm == null) {
            this.encryptionAlgorithm = new EncryptionAlgorithm();
        }
        return this.encryptionAlgorithm;
    }

    public ContentInfo getContentInfo() {
        // Installs empty content under the default data type when the field is null; later calls
        // return that same instance.
        if (this.contentInfo == null) {
            ObjectIdentifier objectIdentifier = new ObjectIdentifier("1.2.840.113549.1.7.1");
            this.contentInfo = new ContentInfo(objectIdentifier, new byte[0]);
        }
        return this.contentInfo;
    }

    public CounterSignatureCollection getRecipientInfos() {
        return this.recipientInfos;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return this.encryptedContentInfo;
    }

    public int getEncodingVersion() {
        return this.encodingVersion;
    }

    // Builds a name/value pair whose value is the bytes written as upper-case hex
    private ObjectIdentifierValue createIdentifierValue(String str, byte[] bArr) {
        ObjectIdentifierValue objectIdentifierValue = new ObjectIdentifierValue();
        objectIdentifierValue.setName(str);
        TextBuilder2 textBuilder2 = new TextBuilder2();
        byte[] bArr2 = bArr;
        // Example: bytes 0x01 and 0x2C append "01" and then "2C", giving the value "012C".
        for (byte b : bArr2) {
            textBuilder2.append(NumberFormatter.format(b, "X2"));
        }
        objectIdentifierValue.setValue(textBuilder2.toString());
        return objectIdentifierValue;
    }

    /**
     * Fills the decryption-side state from an encoded message. Every failure inside, parse errors
     * included, is rethrown as CryptographicException with only the message kept, so the original
     * exception type is lost.
     */
    public void decode(byte[] bArr) {
        if (bArr == null) {
            throw new ArgumentNullException2("encodedMessage");
        }
        try {
            this.envelopedData = new EnvelopedDataParser(bArr);
            // The parsed structure supplies the content-type identifier and parameter octets that
            // become contentInfo, and also the sequence of recipient entries read below.
            ContentInfoStructure parse = ContentInfoStructure.parse(this.envelopedData.getContentInfo().getContent());
            this.contentInfo = new ContentInfo(new ObjectIdentifier(parse.getAlgorithm().getAlgorithmOid().getId()), parse.getAlgorithm().getParameters().getOctets());
            this.encryptionAlgorithm = new EncryptionAlgorithm(new ObjectIdentifier(this.envelopedData.getContentEncryptionAlgorithm().getAlgorithmOid().getId()));
            // The parameters are stored as the DER encoding of the algorithm's parameter value.
            this.encryptionAlgorithm.setParameters(this.envelopedData.getContentEncryptionAlgorithm().getParameters().getValue().getEncoded());
            AttributeSequence content = parse.getContent();
            for (int i = 0; i != content.size(); i++) {
                RecipientInfoEntry recipientInfoEntry = RecipientInfoEntry.parse(content.getItem(i));
                // Only key-transport entries are kept; other kinds of recipient entry are skipped
                // without error, so recipientInfos may hold fewer items than the message has
                // recipients.
                if (TypeHelper.isInstance(recipientInfoEntry.getInfo(), KeyTransInfo.class)) {
                    int intValue = recipientInfoEntry.getVersion().getValue().intValue();
                    KeyTransInfo keyTransInfo = (KeyTransInfo) recipientInfoEntry.getInfo();
                    byte[] octets = keyTransInfo.getEncryptedKey().getOctets();
                    EncryptionAlgorithm encryptionAlgorithm = new EncryptionAlgorithm(new ObjectIdentifier(keyTransInfo.getKeyEncryptionAlgorithm().getAlgorithmOid().getId()));
                    // Key-encryption parameters of the RsaAlgorithm type are not copied, so the
                    // parameters are left unset here.
                    if (!TypeHelper.isInstance(keyTransInfo.getKeyEncryptionAlgorithm().getParameters(), RsaAlgorithm.class)) {
                        encryptionAlgorithm.setParameters(keyTransInfo.getKeyEncryptionAlgorithm().getParameters().getValue().getEncoded());
                    }
                    RecipientKeyInfo recipientKeyInfo = keyTransInfo.getRecipientKeyInfo();
                    SignerIdentifier signerIdentifier;
                    // Issuer and serial make up type 1: the issuer name becomes the pair's name
                    // and the serial bytes its hex value, which is the shape decrypt later
                    // compares against.
                    if (TypeHelper.isInstance(recipientKeyInfo.getKeyData(), ParameterHolder.class)) {
                        DistinguishedName issuer = ((ParameterHolder) recipientKeyInfo.getKeyData()).getName();
                        IntegerValue serialNumber = ((ParameterHolder) recipientKeyInfo.getKeyData()).getSerialNumber();
                        ObjectIdentifierValue issuerSerial = createIdentifierValue(issuer.toString(), serialNumber.getValue().toByteArray()).normalize();
                        signerIdentifier = new SignerIdentifier(1, TypeHelper.toAsn1Object(issuerSerial));
                    } else {
                        // Otherwise the key data is read as an octet string holding a subject key
                        // identifier and stored as type 2 in normalized text, and the entry's
                        // version is forced to 2 whatever the message says.
                        signerIdentifier = new SignerIdentifier(2, StringHelper.normalizeValue(Asn1ObjectParser.parse(((OctetStringValue) recipientKeyInfo.getKeyData()).getOctets())));
                        intValue = 2;
                    }
                    KeyTransRecipientInfo keyTransRecipientInfo = new KeyTransRecipientInfo(octets, encryptionAlgorithm, signerIdentifier, intValue);
                    this.recipientInfos.add(keyTransRecipientInfo);
                }
            }
            // Converting the encrypted content info last means a failure anywhere above leaves
            // this field and encodingVersion unchanged.
            this.encryptedContentInfo = CryptoKeyConverter.toSignedList(this.envelopedData.getEncryptedContentInfoStructure());
            this.encodingVersion = 0;
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Decrypts for whichever recipient has a certificate in the given list; the list must not be
     * null.
     */
    public void decrypt(CertificateList certificateList) {
        if (certificateList == null) {
            throw new ArgumentNullException2("extraStore");
        }
        decrypt(null, certificateList);
    }

    /**
     * Limits decryption to one recipient and adds no certificates, so the store must already hold
     * some.
     */
    public void decrypt(RecipientInfo recipientInfo) {
        if (recipientInfo == null) {
            throw new ArgumentNullException2("recipientInfo");
        }
        decrypt(recipientInfo, (CertificateList) null);
    }

    /**
     * The order of steps matters. decode must have set envelopedData; the store is switched to
     * mode 1 and loaded before the emptiness check, then released before the recipient loop.
     * Recipients are tried in message order, and the first one that passes the optional filter and
     * for which findCertificate returns a certificate is decrypted, after which the method
     * returns. If the loop ends without a match, the not-found exception is thrown.
     */
    public void decrypt(RecipientInfo recipientInfo, CertificateList certificateList) {
        if (this.envelopedData == null) {
            throw new ArgumentException2("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }
        try {
            this.certificateStore.setMode(1);
            if (certificateList != null) {
                this.certificateStore.addCertificates(certificateList);
            }
            if (this.certificateStore.getCertificates().size() == 0) {
                throw new CryptographicException("Certificate's Store are empty!");
            }
            this.certificateStore.release();
            for (RecipientInformation recipientInformation : this.envelopedData.getRecipientInfoStore().getRecipients()) {
                // A recipient that is not identified by a RecipientIdentifier ends the whole call
                // instead of being skipped.
                if (!(recipientInformation.getRecipientId() instanceof RecipientIdentifier)) {
                    throw new NotSupportedException2("Find Certificate");
                }
                RecipientIdentifier recipientIdentifier = (RecipientIdentifier) recipientInformation.getRecipientId();
                if (recipientInfo != null) {
                    // A given recipient is matched by issuer and serial number (type 1) or by subject key identifier
                    if (recipientInfo.getRecipientIdentifier().getType() == 1) {
                        // Type 1 compares the stored issuer name with the recipient's issuer text,
                        // then both serials as normalized text, so the hex value built in decode
                        // must normalize to the same form as the parsed serial bytes.
                        if (!StringHelper.equals(TypeHelper.castChecked(recipientInfo.getRecipientIdentifier().getIdentifier(), ObjectIdentifierValue.class).getName(), recipientIdentifier.getIssuer().toString())
                                || !StringHelper.equals(StringHelper.normalizeValue(TypeHelper.castChecked(recipientInfo.getRecipientIdentifier().getIdentifier(), ObjectIdentifierValue.class).getValue()), StringHelper.normalizeValue(Asn1ObjectParser.parse(recipientIdentifier.getSerialNumber().toByteArray())))) {
                            continue;
                        }
                    } else {
                        // Other types expect the identifier to be a String and compare it with the
                        // normalized subject key identifier; a mismatch on either branch moves on
                        // to the next recipient.
                        if (!StringHelper.equals(TypeHelper.castChecked(recipientInfo.getRecipientIdentifier().getIdentifier(), String.class), StringHelper.normalizeValue(Asn1ObjectParser.parse(recipientIdentifier.getSubjectKeyIdentifier())))) {
                            continue;
                        }
                    }
                }
                RecipientInformation matchedRecipient = recipientInformation;
                StoredCertificate storedCertificate = findCertificate(recipientInformation);
                if (storedCertificate != null) {
                    // The decrypted content replaces contentInfo, so getContent now returns the
                    // plaintext.
                    this.contentInfo = decryptContent(matchedRecipient, storedCertificate);
                    return;
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures from the steps above are rethrown as CryptographicException
            // carrying only their message.
            throw new CryptographicException(e.getMessage());
        } catch (CmsException e2) {
            throw new CryptographicException(e2.getMessage());
        }
        throw new CryptographicException("Appropriate certificate was not found");
    }

    private ContentInfo decryptContent(RecipientInformation recipientInformation, StoredCertificate storedCertificate) throws CmsException {
        // Rebuilds a key pair from the stored certificate's key info and keeps only the private
        // half, which the recipient uses to decrypt.
        PrivateKey key = CryptoKeyConverter.createKeyPair(storedCertificate.getKeyInfo()).getPrivate();
        return new ContentInfo(recipientInformation.decrypt(new PrivateKeyDecryptor(key)));
    }

    /**
     * Switches the store to mode 0, then matches by issuer and serial when both are present,
     * otherwise by subject key identifier. The first matching certificate wins and null means none
     * matched. A recipient id that is not a RecipientIdentifier throws without reaching the
     * release call.
     */
    private StoredCertificate findCertificate(RecipientInformation recipientInformation) {
        StoredCertificate storedCertificate = null;
        this.certificateStore.setMode(0);
        if (recipientInformation.getRecipientId() instanceof RecipientIdentifier) {
            RecipientIdentifier recipientIdentifier = (RecipientIdentifier) recipientInformation.getRecipientId();
            if (recipientIdentifier.getSerialNumber() != null && recipientIdentifier.getIssuer() != null) {
                for (StoredCertificate candidate : (Iterable<StoredCertificate>) this.certificateStore.getCertificates()) {
                    // Issuers are compared as DistinguishedName values and serials as normalized
                    // text; on the recipient side the serial comes from its bytes parsed as an
                    // ASN.1 object.
                    if (DistinguishedName.of(candidate.getCertificate().getTbsCertificate().getIssuer()).equals(DistinguishedName.of(recipientIdentifier.getIssuer())) && StringHelper.equals(StringHelper.normalizeValue(candidate.getSerialNumber()), StringHelper.normalizeValue(Asn1ObjectParser.parse(recipientIdentifier.getSerialNumber().toByteArray())))) {
                        storedCertificate = candidate;
                        break;
                    }
                }
            } else {
                byte[] subjectKeyIdentifier = recipientIdentifier.getSubjectKeyIdentifier();
                for (StoredCertificate candidate : (Iterable<StoredCertificate>) this.certificateStore.getCertificates()) {
                    // Each candidate's identifier is computed again, from its extension or from a
                    // hash of its key, on every comparison.
                    byte[] keyIdentifier = computeSubjectKeyIdentifier(candidate.getCertificate());
                    // the stored identifier may still carry a two-byte tag and length prefix
                    if ((subjectKeyIdentifier.length == keyIdentifier.length && regionEquals(subjectKeyIdentifier, 0, keyIdentifier, 0, keyIdentifier.length)) || (subjectKeyIdentifier.length - 2 == keyIdentifier.length && regionEquals(subjectKeyIdentifier, 2, keyIdentifier, 0, keyIdentifier.length))) {
                        storedCertificate = candidate;
                        break;
                    }
                }
            }
            // Release runs after either search, whether or not a certificate matched.
            this.certificateStore.release();
            return storedCertificate;
        }
        throw new NotSupportedException2("Find Certificate");
    }

    /**
     * Works like the two-argument decrypt but rejects a null recipient or a null list up front.
     */
    public void decryptWithStore(RecipientInfo recipientInfo, CertificateList certificateList) {
        if (recipientInfo == null) {
            throw new ArgumentNullException2("recipientInfo");
        } else if (certificateList == null) {
            throw new ArgumentNullException2("extraStore");
        } else {
            decrypt(recipientInfo, certificateList);
        }
    }

    /**
     * Accepts any recipient and adds no certificates, so it only succeeds if the store already
     * holds a matching certificate.
     */
    public void decrypt() {
        decrypt((RecipientInfo) null, (CertificateList) null);
    }

    /**
     * Compares i3 bytes starting at the given offsets; callers check the lengths first, and a
     * count of zero returns true.
     */
    private static boolean regionEquals(byte[] bArr, int i, byte[] bArr2, int i2, int i3) {
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i + i4] != bArr2[i2 + i4]) {
                return false;
            }
        }
        return true;
    }

    // Takes the subject key identifier extension if present, else the SHA-1 of the encoded public key info
    private static byte[] computeSubjectKeyIdentifier(X509Certificate3 x509Certificate3) {
        X509Extension2 extension = x509Certificate3.getExtensions().getExtension("2.5.29.14");
        if (extension != null) {
            // The extension value is itself DER, so its inner value is the raw identifier.
            return new DerBuilder(extension.getValue().getOctets()).getValue();
        }
        // Without the extension, rebuilds a public key info structure: a sequence (tag 48) holding
        // an algorithm sequence and a bit string (tag 3).
        DerBuilder derBuilder = new DerBuilder((byte) 48);
        DerBuilder derBuilder2 = derBuilder.addChild(new DerBuilder((byte) 48));
        derBuilder2.addChild(new DerBuilder(KeyEncoder.encode(x509Certificate3.getAlgorithmIdentifier())));
        derBuilder2.addChild(new DerBuilder(x509Certificate3.getParameters()));
        byte[] publicKeyBits = x509Certificate3.getPublicKeyBits();
        // The extra leading byte stays zero as the bit string's unused-bits count; for example, a
        // 270-byte key gives 271 content bytes.
        byte[] bArr2 = new byte[(publicKeyBits.length + 1)];
        System.arraycopy(publicKeyBits, 0, bArr2, 1, publicKeyBits.length);
        derBuilder.addChild(new DerBuilder((byte) 3, bArr2));
        // SHA-1 always yields 20 bytes, so on this path a 22-byte stored identifier can still
        // match through the two-byte offset test.
        return SHA1.create().computeHash(derBuilder.getEncoded());
    }

    /**
     * Adds one recipient, built from its certificate, to the shared builder and encrypts at once;
     * each further call encrypts again with a newly built encryptor.
     */
    public void addRecipient(CmsRecipient cmsRecipient) {
        if (cmsRecipient == null) {
            throw new ArgumentNullException2("recipient");
        }
        try {
            this.envelopedDataBuilder.addRecipientInfo(new RecipientInfoWrapper(new RecipientInfoFactory().create(CryptoKeyConverter.toCertificateHolder(cmsRecipient.getCertificate()))));
            generateEnvelopedData();
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    /**
     * Adds every recipient in the collection first and encrypts only once at the end; an exception
     * part-way through leaves the earlier recipients added to the builder.
     */
    public void addRecipients(CmsRecipientCollection cmsRecipientCollection) {
        if (cmsRecipientCollection == null) {
            throw new ArgumentNullException2("recipients");
        }
        try {
            Iterator it = cmsRecipientCollection.iterator();
            while (it.hasNext()) {
                this.envelopedDataBuilder.addRecipientInfo(new RecipientInfoWrapper(new RecipientInfoFactory().create(CryptoKeyConverter.toCertificateHolder(((CmsRecipient) it.next()).getCertificate()))));
            }
            generateEnvelopedData();
        } catch (Exception e) {
            throw new CryptographicException(e.getMessage());
        }
    }

    private void generateEnvelopedData() {
        // If contentInfo is still the very object produced by the last encryption, the saved
        // plaintext is used, so adding another recipient does not encrypt the previous envelope.
        ContentInfo content = (this.encodedContent != null && this.contentInfo == this.encodedContent) ? this.plainContent : this.contentInfo;
        // Null or zero-length content is refused before any builder work starts.
        if (content == null || content.getContent() == null || content.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }
        CmsProcessableByteArray2 cmsProcessableByteArray2 = new CmsProcessableByteArray2(content.getContent());
        try {
            ContentEncryptorBuilder contentEncryptorBuilder = new ContentEncryptorBuilder(new AlgorithmIdentifier(this.encryptionAlgorithm.getAlgorithm().getId()));
            // A new SecureRandom on each call seeds the encryptor built for this run.
            contentEncryptorBuilder.setRandom(new SecureRandom());
            ContentEncryptionResult encryptor = contentEncryptorBuilder.build();
            this.envelopedData = this.envelopedDataBuilder.generate(cmsProcessableByteArray2, encryptor);
            // These assignments run only after generation succeeds, so a failure keeps the
            // previous state; encodedContent is set to the same object so the reference check
            // above holds on the next call.
            this.plainContent = content;
            this.contentInfo = new ContentInfo(this.envelopedData.getEncoded());
            this.encodedContent = this.contentInfo;
        } catch (IOException e) {
            throw new CryptographicException(e.getMessage());
        } catch (CmsException e2) {
            throw new CryptographicException(e2.getMessage());
        }
    }

    public byte[] getContent() {
        // Returns the bytes in contentInfo: the encoded envelope after encryption, the decrypted
        // content after decrypt, or what decode parsed.
        if (this.envelopedData != null) {
            try {
                return this.contentInfo.getContent();
            } catch (RuntimeException e) {
                throw new CryptographicException(e.getMessage());
            }
        }
        throw new ArgumentException2("The CMS message is not encrypted.");
    }

    /**
     * Checks the content, then always throws; encryption goes through addRecipient or
     * addRecipients instead.
     */
    public void encrypt() {
        if (this.contentInfo == null || this.contentInfo.getContent() == null || this.contentInfo.getContent().length == 0) {
            throw new CryptographicException("no content to encrypt");
        }
        throw new ObjectDisposedException2("This requires that the current process is running in user interactive mode. Try to use Encrypt(CmsRecipient) method.");
    }
}
