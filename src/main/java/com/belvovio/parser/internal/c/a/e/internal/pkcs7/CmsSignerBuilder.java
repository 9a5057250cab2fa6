/*
 * Builds, parses and decrypts CMS enveloped messages whose content key is wrapped for each
 * recipient with a public key. addRecipient and addRecipients encrypt the current content and
 * replace contentInfo with the encoded message. decode() reads an encoded message, fills
 * recipientInfos and keeps the inner content still encrypted. decryptForRecipient(), which
 * decrypt() and addCertificates() call, needs parsedMessage from decode() or an earlier
 * encryption, and it replaces contentInfo with the plaintext. Failures inside these steps are
 * rethrown as CryptographicException carrying only the original message text.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.internal.asn1.AlgorithmIdentifier;
import com.belvovio.parser.internal.core.port.dotnet.internal.asn1.NullParameters;
import com.belvovio.parser.internal.core.port.dotnet.internal.asn1.RecipientInfoSet;
import com.belvovio.parser.internal.core.port.dotnet.internal.asn1.SerialNumber;
import com.belvovio.parser.internal.core.port.dotnet.internal.asn1.SubjectKeyIdentifier;
import com.belvovio.parser.internal.core.port.dotnet.internal.certificates.CertificateExtension;
import com.belvovio.parser.internal.core.port.dotnet.internal.certificates.X509CertificateData;
import com.belvovio.parser.internal.core.port.dotnet.internal.cms.ContentKey;
import com.belvovio.parser.internal.core.port.dotnet.internal.cms.EnvelopedEncryptor;
import com.belvovio.parser.internal.core.port.dotnet.internal.cms.EnvelopedMessage;
import com.belvovio.parser.internal.core.port.dotnet.internal.cms.EnvelopedRecipient;
import com.belvovio.parser.internal.core.port.dotnet.internal.cms.RecipientIdentifierInfo;
import com.belvovio.parser.internal.core.port.dotnet.internal.cmsasn1.EnvelopedData;
import com.belvovio.parser.internal.core.port.dotnet.internal.cmsasn1.IssuerAndSerialNumber;
import com.belvovio.parser.internal.core.port.dotnet.internal.cmsasn1.KeyTransInfo;
import com.belvovio.parser.internal.core.port.dotnet.internal.cmsasn1.RecipientIdentifier;
import com.belvovio.parser.internal.core.port.dotnet.internal.cmsasn1.RecipientInfoEntry;
import com.belvovio.parser.internal.core.port.dotnet.internal.der.DerBuilder;
import com.belvovio.parser.internal.c.a.e.internal.digest.CryptoAttributeCollection;
import com.belvovio.parser.internal.core.port.dotnet.internal.digest.DigestProvider;
import com.belvovio.parser.internal.core.port.dotnet.internal.digest.ObjectIdentifier;
import com.belvovio.parser.internal.core.port.dotnet.internal.digest.ObjectIdentifierEncoder;
import com.belvovio.parser.internal.core.port.dotnet.internal.encoders.Asn1Octets;
import com.belvovio.parser.internal.core.port.dotnet.internal.encryption.ContentEncryptor;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.port.dotnet.internal.keyvalue.NameValuePair;
import com.belvovio.parser.internal.core.port.dotnet.internal.operators.ContentEncryptorBuilder;
import com.belvovio.parser.internal.core.port.dotnet.internal.operators.KeyTransDecryptor;
import com.belvovio.parser.internal.core.port.dotnet.internal.operators.KeyTransEncryptor;
import com.belvovio.parser.internal.core.port.dotnet.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.port.dotnet.internal.x500.X500Name;
import com.belvovio.parser.internal.core.port.dotnet.internal.x509.CertificateAdapter;
import com.belvovio.parser.internal.core.port.dotnet.internal.x509.CertificateStore;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.CryptographicException;
import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.port.dotnet.system.security.cryptography.X509Certificate2;

public final class CmsSignerBuilder
{
	/**
	 * The current content. It is the plaintext before encryption, the inner encrypted octets after
	 * decode(), the encoded message after encryption, and the plaintext after decryption.
	 */
	private DataSource contentInfo;
	/**
	 * The content-encryption algorithm. The constructor clears its parameters and decode() sets
	 * them from the message.
	 */
	private EncryptionAlgorithmInfo encryptionAlgorithm;
	private CertificateAdapter certificates;
	/**
	 * decode() appends to this collection, one entry per key-transport recipient of the message.
	 */
	private RecipientInfoCollection recipientInfos;
	/**
	 * Empty until decode() replaces it with the message's decoded unprotected attributes.
	 */
	private CryptoAttributeCollection unprotectedAttributes;
	private int version;
	/**
	 * Set to 2 when the builder is constructed with version 2 and to 0 otherwise, and reset to 0
	 * by a successful decode().
	 */
	private int state;
	/**
	 * The store searched for recipient certificates. decryptForRecipient() adds the caller's extra
	 * store to it before matching.
	 */
	private CertificateStore certificateStore;
	/**
	 * Set by decode() or by encrypt(). getContent() and the decryption path throw while it is
	 * null.
	 */
	private EnvelopedMessage parsedMessage;
	/**
	 * Receives one key-transport encryptor per added recipient and produces the enveloped message
	 * in encrypt().
	 */
	private EnvelopedEncryptor encryptor;
	/**
	 * The plaintext that was last encrypted, kept so that a later encryption starts from it and
	 * not from the ciphertext.
	 */
	private DataSource plainContent;
	/**
	 * The DataSource that encrypt() last stored into contentInfo. It is compared by reference to
	 * tell whether contentInfo still holds that output.
	 */
	private DataSource encodedContent;
	
	/**
	 * Uses version 1, empty content of the default type and the default content-encryption
	 * algorithm. Adding a recipient to a builder made this way fails with "no content to encrypt",
	 * because encrypt() rejects zero-length content.
	 */
	public CmsSignerBuilder()
	{
		this(1, new DataSource(new ObjectIdentifier("1.2.840.113549.1.7.1"), new byte[0]),
			new EncryptionAlgorithmInfo(new ObjectIdentifier("1.2.840.113549.3.7")));
	}
	
	public CmsSignerBuilder(DataSource contentInfo)
	{
		this(1, contentInfo, new EncryptionAlgorithmInfo(new ObjectIdentifier("1.2.840.113549.3.7")));
	}
	
	/**
	 * Rejects a null content source, null content bytes or a null algorithm with
	 * ArgumentNullException.
	 */
	public CmsSignerBuilder(int version, DataSource contentInfo, EncryptionAlgorithmInfo encryptionAlgorithm)
	{
		this.certificateStore = new CertificateStore((short)5, 1);
		if (contentInfo == null)
		{
			throw new ArgumentNullException("contentInfo");
		}
		if (contentInfo.getContent() == null)
		{
			throw new ArgumentNullException("contentInfo.Content");
		}
		if (encryptionAlgorithm == null)
		{
			throw new ArgumentNullException("encryptionAlgorithm");
		}
		// Version 2 starts in state 2, and every other version starts in state 0.
		this.state = version == 2 ? 2 : 0;
		this.version = version;
		this.contentInfo = contentInfo;
		this.encryptionAlgorithm = encryptionAlgorithm;
		// Clears the parameters on the caller's algorithm object itself, since the object is
		// stored as given and not copied.
		this.encryptionAlgorithm.setParameters(new byte[0]);
		this.certificates = new CertificateAdapter();
		this.unprotectedAttributes = new CryptoAttributeCollection();
		this.recipientInfos = new RecipientInfoCollection();
		this.encryptor = new EnvelopedEncryptor();
	}
	
	/**
	 * Replaces a null contentInfo with empty content of the default type, so this getter never
	 * returns null.
	 */
	public DataSource getContentInfo()
	{
		if (this.contentInfo == null)
		{
			ObjectIdentifier contentType = new ObjectIdentifier("1.2.840.113549.1.7.1");
			this.contentInfo = new DataSource(contentType, new byte[0]);
		}
		return this.contentInfo;
	}

    /**
     * Builds a name/value pair whose value is the bytes written as text. Each byte is formatted
     * with "X2" and the pieces are appended in byte order. decode() uses it to key
     * issuer-and-serial recipients by issuer name and serial number.
     */
    private NameValuePair buildAttribute(String name, byte[] value)
    {
        NameValuePair attribute = new NameValuePair();
        attribute.setName(name);
        TextBuilder2 textBuilder = new TextBuilder2();
        for (byte item: value)
        {
            textBuilder.append(ByteFormatter.format(item, "X2"));
        }
        attribute.setValue(textBuilder.toString());
        return attribute;
    }
	
	/**
	 * Parses an encoded enveloped message without decrypting it. It keeps the parsed message and
	 * sets contentInfo to the inner content type and its still-encrypted octets. It copies the
	 * content-encryption parameters, appends one KeyTransRecipientInfo per key-transport recipient
	 * and replaces the unprotected attributes. Any exception, such as one from a malformed
	 * message, becomes a CryptographicException with the same text. Fields set before a failure
	 * keep their new values, because nothing is rolled back.
	 */
	public void decode(byte[] encodedMessage)
	{
		if (encodedMessage == null)
		{
			throw new ArgumentNullException("encodedMessage");
		}

        try
        {
            this.parsedMessage = new EnvelopedMessage(encodedMessage);
            EnvelopedData envelopedData = EnvelopedData.parse(this.parsedMessage.getContentInfo().getContent());
            this.contentInfo = new DataSource(new ObjectIdentifier(envelopedData.getContentInfo().getContentType().getValue()), envelopedData.getContentInfo().getContent().getOctets());
            this.encryptionAlgorithm.setParameters(this.parsedMessage.getContentParameters());
            RecipientInfoSet recipientInfoSet = envelopedData.getRecipientInfos();
            // Recipients of any kind other than key transport are skipped without error.
            for (int index = 0; index != recipientInfoSet.size(); ++index)
            {
                RecipientInfoEntry recipientInfo = RecipientInfoEntry.parse(recipientInfoSet.get(index));
                if (TypeHelper.isInstance(recipientInfo.getInfo(), KeyTransInfo.class))
                {
                    // The version comes from the recipient entry, except that a
                    // subject-key-identifier recipient is forced to 2 below.
                    int version = recipientInfo.getVersion().getValue().intValue();
                    KeyTransInfo keyTransInfo = (KeyTransInfo)recipientInfo.getInfo();
                    byte[] encryptedKey = keyTransInfo.getEncryptedKey().getOctets();
                    EncryptionAlgorithmInfo algorithmInfo = new EncryptionAlgorithmInfo(new ObjectIdentifier(keyTransInfo.getKeyEncryptionAlgorithm().getAlgorithm().getValue()));
                    // The parameters are stored as DER only when they are not a NullParameters
                    // instance, and otherwise the algorithm keeps empty parameters.
                    if (!TypeHelper.isInstance(keyTransInfo.getKeyEncryptionAlgorithm().getParameters(),
                        NullParameters.class))
                    {
                        algorithmInfo.setParameters(keyTransInfo.getKeyEncryptionAlgorithm().getParameters().toAsn1Primitive().getEncoded());
                    }
                    RecipientIdentifier recipientIdentifier = keyTransInfo.getRecipientIdentifier();
                    NameValuePair nameValue = null;
                    CertificateIdentifier identifier;
                    // Identifier type 1 holds the issuer name and the serial text as a normalized
                    // name/value pair, and type 2 holds the subject key identifier as a string.
                    // decryptForRecipient() reads back these same two types when it filters.
                    if (TypeHelper.isInstance(recipientIdentifier.getValue(), IssuerAndSerialNumber.class))
                    {
                        X500Name issuerName = ((IssuerAndSerialNumber)recipientIdentifier.getValue()).getIssuer();
                        SerialNumber serialNumber = ((IssuerAndSerialNumber)recipientIdentifier.getValue()).getSerialNumber();
                        nameValue = buildAttribute(issuerName.toString(), serialNumber.getValue().toByteArray()).normalize();
                        identifier = new CertificateIdentifier(1, TypeHelper.wrap(nameValue));
                    }
                    else
                    {
                        // Any identifier that is not issuer-and-serial is cast to
                        // SubjectKeyIdentifier. Another kind would throw ClassCastException, which
                        // the catch turns into a CryptographicException.
                        identifier = new CertificateIdentifier(2,
                            StringHelper.asString(Asn1Octets.toBytes(((SubjectKeyIdentifier)recipientIdentifier.getValue()).getKeyIdentifier())));
                        version = 2;
                    }
                    KeyTransRecipientInfo keyTransRecipientInfo = new KeyTransRecipientInfo(encryptedKey, algorithmInfo, identifier, version);
                    recipientInfos.add(keyTransRecipientInfo);
                }
            }
            // Runs only after every recipient is read, so a failure while reading recipients
            // leaves the previous attributes in place.
            this.unprotectedAttributes = CmsCrypto.decodeAttributes(this.parsedMessage.getUnprotectedAttributes());
            this.state = 0;
        }
        catch (Exception ex)
        {
            throw new CryptographicException(ex.getMessage());
        }
    }

    /**
     * Decrypts the parsed message's content into contentInfo. It opens the store, adds the
     * optional extra store and rejects an empty store before building it. The message's recipients
     * are tried in order. With a filter recipient, only entries with the same issuer name and
     * serial (type 1) or the same key identifier (other types) are tried. The first tried entry
     * for which findCertificate() returns a certificate is decrypted with that certificate's
     * private key, and the method returns.
     */
    public void decryptForRecipient(RecipientInfo recipient, CertificateAdapter extraStore)
    {
        if (this.parsedMessage == null)
        {
            throw new InvalidOperationException("EnvelopedCms.Decode should be called before EnvelopedCms.Decrypt() or any other Decrypt method.");
        }
        EnvelopedRecipient matchedRecipient = null;
        try
        {
            this.certificateStore.open(1);
            if (extraStore != null)
            {
                this.certificateStore.addStore(extraStore);
            }

            // This throw is inside the try, so the catch rethrows it as a new
            // CryptographicException with the same text.
            if (certificateStore.getCertificates().size() == 0)
            {
                throw new CryptographicException("Certificate's Store are empty!");
            }

            this.certificateStore.build();
            for (EnvelopedRecipient recipientInformation : this.parsedMessage.getRecipientInfos().getItems())
            {
                // A null recipient means no filter, so every message recipient is a candidate.
                if (recipient != null)
                {
                    if (recipient.getRecipientIdentifier().getType() == 1)
                    {
                        if (!StringHelper.equal(TypeHelper.cast(recipient.getRecipientIdentifier().getValue(), NameValuePair.class).getName(), ((RecipientIdentifierInfo)recipientInformation.getIdentifier()).getIssuer().toString()) || !StringHelper.equal(StringHelper.asString(TypeHelper.cast(recipient.getRecipientIdentifier().getValue(), NameValuePair.class).getValue()), StringHelper.asString(Asn1Octets.toBytes(((RecipientIdentifierInfo)recipientInformation.getIdentifier()).getSerialNumber().toByteArray()))))
                        {
                            continue;
                        }
                    }
                    else
                    {
                        if (!StringHelper.equal(TypeHelper.cast(recipient.getRecipientIdentifier().getValue(), String.class), StringHelper.asString(Asn1Octets.toBytes(((RecipientIdentifierInfo)recipientInformation.getIdentifier()).getSubjectKeyIdentifier()))))
                        {
                            continue;
                        }
                    }
                }

                matchedRecipient = recipientInformation;
                X509Certificate2 certificate = this.findCertificate(recipientInformation);
                if (certificate != null)
                {
                    KeyTransDecryptor decryptor = new KeyTransDecryptor(CmsCrypto.toPrivateKey(certificate.getPrivateKey()));
                    decryptor.setPadding(CmsCrypto.defaultAlgorithm());
                    // The decrypted bytes get the default content type through DataSource(byte[]),
                    // whatever the inner type was.
                    this.contentInfo = new DataSource(matchedRecipient.decrypt(decryptor));
                    return;
                }
            }
        }
        catch (Throwable ex)
        {
            // Every Throwable, Errors included, becomes a CryptographicException that keeps the
            // message but not the cause.
            throw new CryptographicException(ex.getMessage());
        }
        // Reached when the loop ends without finding a certificate, including when the message has
        // no recipients or the filter matches none.
        throw new CryptographicException("Appropriate certificate was not found");
    }

    /**
     * Returns the first store certificate that matches a message recipient, or null. When the
     * identifier has both an issuer and a serial, certificates are compared by canonicalized
     * issuer name and by serial-number string, and the key-identifier path is not tried. Otherwise
     * each certificate's key identifier is compared with the recipient's.
     */
    private X509Certificate2 findCertificate(EnvelopedRecipient envelopedRecipient)
    {
        X509Certificate2 certificate = null;
        // Opens the shared store again, with 0, before every lookup.
        this.certificateStore.open(0);
        if (((RecipientIdentifierInfo)envelopedRecipient.getIdentifier()).getSerialNumber() != null && (((RecipientIdentifierInfo)envelopedRecipient.getIdentifier()).getIssuer() != null))
        {
            for (X509Certificate2 rowCertificate : (Iterable<X509Certificate2>) this.certificateStore.getCertificates())
            {
                if (!X500Name.canonicalize((rowCertificate.getInternalCertificate().getTbsCertificate().getIssuer())).equals(X500Name.canonicalize(((RecipientIdentifierInfo)envelopedRecipient.getIdentifier()).getIssuer()))
                    || !StringHelper.equal(StringHelper.asString(rowCertificate.get_SerialNumber()), StringHelper.asString(Asn1Octets.toBytes(((RecipientIdentifierInfo)envelopedRecipient.getIdentifier()).getSerialNumber().toByteArray()))))
                {
                    continue;
                }
                certificate = rowCertificate;
                break;
            }
            return certificate;
        }
        byte[] subjectKeyIdentifier = ((RecipientIdentifierInfo)envelopedRecipient.getIdentifier()).getSubjectKeyIdentifier();
        for (X509Certificate2 rowCertificate : (Iterable<X509Certificate2>) certificateStore.getCertificates())
        {
            // Worked case: a 22-byte recipient identifier against a 20-byte candidate fails the
            // exact test on length. It then passes the second test if bytes 2 to 21 equal the
            // candidate's bytes 0 to 19. A certificate is skipped only when both tests fail.
            byte[] candidateKeyIdentifier = subjectKeyIdentifier(rowCertificate.getInternalCertificate());
            // The recipient's identifier may still carry a two-byte header in front of the key identifier
            if ((subjectKeyIdentifier.length != candidateKeyIdentifier.length || !regionMatches(subjectKeyIdentifier, 0, candidateKeyIdentifier, 0, candidateKeyIdentifier.length))
                && ((subjectKeyIdentifier.length - 2) != candidateKeyIdentifier.length || !regionMatches(subjectKeyIdentifier, 2, candidateKeyIdentifier, 0, candidateKeyIdentifier.length)))
            {
                continue;
            }
            certificate = rowCertificate;
            break;
        }
        return certificate;
    }
	
	/**
	 * Decrypts with no recipient filter and no extra store, so it succeeds only if the store
	 * opened by decryptForRecipient() supplies a matching certificate.
	 */
	public void decrypt()
	{
		this.decryptForRecipient((RecipientInfo)null, (CertificateAdapter)null);
	}

    /**
     * Compares length bytes from each array starting at the given offsets. It has no bounds check,
     * so callers test lengths first, as findCertificate() does through short-circuiting.
     */
    private static boolean regionMatches(byte[] first, int firstOffset, byte[] second, int secondOffset, int length)
    {
        for (int index = 0; index < length; index++)
        {
            if (first[firstOffset + index] != second[secondOffset + index])
            {
                return false;
            }
        }
        return true;
    }

    // Takes the subject key identifier extension if present, else hashes the DER-encoded public key info
    private static byte[] subjectKeyIdentifier(X509CertificateData certificate)
    {
        // When the extension is present, its octets are parsed as a DER element and that element's
        // value is returned as the identifier.
        CertificateExtension extension = certificate.getExtensions().getExtension("2.5.29.14");
        if (extension != null)
        {
            return new DerBuilder(extension.getValue().getOctets()).getValue();
        }
        // Builds a SEQUENCE (tag 48) holding a SEQUENCE of algorithm identifier and parameters,
        // followed by a BIT STRING (tag 3) of the key. The whole encoding is then hashed with the
        // default digest provider.
        DerBuilder publicKeyInfo = new DerBuilder((byte)48);
        DerBuilder algorithm = publicKeyInfo.add(new DerBuilder((byte)48));
        algorithm.add(new DerBuilder(ObjectIdentifierEncoder.encode(certificate.getKeyAlgorithm())));
        algorithm.add(new DerBuilder(certificate.getKeyAlgorithmParameters()));
        byte[] publicKey = certificate.getPublicKey();
        // The leading zero byte is the bit string's unused-bit count, so the key occupies bytes 1
        // onward.
        byte[] bitString = new byte[publicKey.length + 1];
        System.arraycopy(publicKey, 0, bitString, 1, publicKey.length);
        publicKeyInfo.add(new DerBuilder((byte)3, bitString));
        return DigestProvider.getDefault().computeHash(publicKeyInfo.toBytes());
    }
	
	/**
	 * Requires a non-null store, then runs the same unfiltered decryption as decrypt() with that
	 * store added to the search.
	 */
	public void addCertificates(CertificateAdapter extraStore)
	{
		if (extraStore == null)
		{
			throw new ArgumentNullException("extraStore");
		}
		this.decryptForRecipient((RecipientInfo) null, extraStore);
	}
	
	/**
	 * Throws before decode() or encryption because parsedMessage is still null. The returned bytes
	 * are a copy from DataSource, and after decode() alone they are the still-encrypted content.
	 */
	public byte[] getContent()
	{
		if (this.parsedMessage == null)
		{
			throw new InvalidOperationException("The CMS message is not encrypted.");
		}
		byte[] content;
        try
        {
            content = this.contentInfo.getContent();
        }
        catch (RuntimeException ex)
        {
            throw new CryptographicException(ex.getMessage());
        }
        return content;
	}
	
	/**
	 * Turns the certificate's public key into a key-transport encryptor with the default padding
	 * and adds it to the shared encryptor. It then encrypts at once, so each call produces a new
	 * encoded message.
	 */
	public void addRecipient(CertificateWrapper recipient)
	{
		if (recipient == null)
		{
			throw new ArgumentNullException("recipient");
		}
        try
        {
            KeyTransEncryptor keyTransEncryptor = new KeyTransEncryptor(CmsCrypto.toPublicKey(recipient.getCertificate().getRawData())).setPadding(CmsCrypto.defaultAlgorithm());
            this.encryptor.addRecipient(keyTransEncryptor);
            this.encrypt();
        }
        catch (Throwable ex)
        {
            throw new CryptographicException(ex.getMessage());
        }
	}
	
	/**
	 * Adds one encryptor per certificate in order and encrypts once at the end. An empty
	 * collection still runs encrypt(). A failure on one certificate leaves the encryptors already
	 * added in place.
	 */
	public void addRecipients(CertificateCollection recipients)
	{
		if (recipients == null)
		{
			throw new ArgumentNullException("recipients");
		}
        try
        {
            CmsRecipientEnumerator iterator = recipients.iterator();
            while (iterator.hasNext())
            {
                // getCurrent() advances the enumerator, so it is called exactly once per pass of
                // the loop.
                X509Certificate2 certificate = iterator.getCurrent().getCertificate();
                KeyTransEncryptor keyTransEncryptor = new KeyTransEncryptor(CmsCrypto.toPublicKey(certificate.getRawData())).setPadding(CmsCrypto.defaultAlgorithm());
                this.encryptor.addRecipient(keyTransEncryptor);
            }
            this.encrypt();
        }
        catch (Throwable ex)
        {
            throw new CryptographicException(ex.getMessage());
        }
	}

    /**
     * Encrypts the plaintext with the shared encryptor and makes the encoded message the current
     * content.
     */
    private void encrypt()
    {
        // If contentInfo is still the DataSource this method produced last time, the plaintext
        // saved then is reused. Without this, a second addRecipient would encrypt the previous
        // ciphertext. After decode() or decryption, contentInfo is a new object and is used as it
        // is.
        DataSource content = (this.encodedContent != null && this.contentInfo == this.encodedContent) ? this.plainContent : this.contentInfo;
        // A null content source or zero-length content is rejected before any key or encryptor is
        // created.
        if (content == null || content.getContent() == null || content.getContent().length == 0)
        {
            throw new CryptographicException("no content to encrypt");
        }

        try
        {
            ContentKey contentKey = new ContentKey(content.getContent());
            AlgorithmIdentifier algorithm = new AlgorithmIdentifier(this.encryptionAlgorithm.getAlgorithm().getValue());
            ContentEncryptor contentEncryptor = new ContentEncryptorBuilder(algorithm).setPadding(CmsCrypto.defaultAlgorithm()).build();
            this.parsedMessage = this.encryptor.encrypt(contentKey, contentEncryptor);
            // plainContent and encodedContent are updated together with contentInfo so that the
            // reference check above recognizes this output on the next call.
            this.plainContent = content;
            this.contentInfo = new DataSource(this.parsedMessage.getEncoded());
            this.encodedContent = this.contentInfo;
        }
        catch (Throwable ex)
        {
            throw new CryptographicException(ex.getMessage());
        }
    }
}
