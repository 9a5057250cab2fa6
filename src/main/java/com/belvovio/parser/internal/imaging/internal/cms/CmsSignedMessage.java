/*
 * Holds one CMS signed message and keeps two views of its signers: the signature structure last
 * produced by signing or decoding, and a list of CmsSignerInfo wrappers with resolved
 * certificates. computeSignature signs the content held by the object, and decode parses a message
 * into the same fields; both replace the stored structure. verify and getEncoded read that
 * structure, so they need a prior call to decode, computeSignature or removeSignature.
 * removeSignature drops one wrapper and signs again with every remaining signer's private key.
 * Every failure inside the library calls is rethrown as CryptographicException carrying only the
 * original message.
 */
package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.ASN1OctetString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.ASN1Primitive;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.asn1.x509.Certificate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cert.jcajce.JcaCertStore;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.CMSProcessableByteArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.CMSSignedData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.CMSSignedDataGenerator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SignerId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SignerInfoGenerator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SimpleAttributeTableGenerator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.util.encoders.Hex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.Digest;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.Oid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.OidEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ByteFormat;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.x509.X509Certificate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.x509.X509CertificateCollection;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Represents a signed message in the Cryptographic Message Syntax (CMS) format.
 */
public final class CmsSignedMessage
{
	/**
	 * Certificates exposed to callers. computeSignature appends the signing certificate if it is
	 * not already present, and decode replaces the whole collection with the certificates embedded
	 * in the message.
	 */
	private X509CertificateCollection certificates;
	/**
	 * Stays 0 until decode copies the version of the parsed message.
	 */
	private int version;
	/**
	 * Bytes that are signed. computeSignature refuses to run while this is null, but getContent
	 * fills it with empty content as a side effect, so calling getContent first makes signing go
	 * ahead over zero bytes.
	 */
	private UnicodeStringItem content;
	/**
	 * Passed inverted as the encapsulate flag when a message is generated, so true leaves the
	 * content out of the encoded message. decode also sets it, from whether the parsed message
	 * carries content.
	 */
	private boolean detached;
	/**
	 * Kept in step with signedData by computeSignature, decode and removeSignature;
	 * removeSignature resolves index positions against this list.
	 */
	private CmsSignerInfoCollection signerInfos;
	private int mode;
	/**
	 * Collects one signer generator per computeSignature call. When a message already exists, it
	 * is replaced by a fresh generator seeded with the existing signers and certificates.
	 */
	private CMSSignedDataGenerator generator;
	/**
	 * Null until decode, computeSignature or removeSignature sets it.
	 */
	private CMSSignedData signedData;

	/**
	 * Content is left null here, so a message built this way can only be filled by decode, or
	 * signed after getContent has created empty content.
	 */
	public CmsSignedMessage() {
		this.certificates = new X509CertificateCollection();
		this.signerInfos = new CmsSignerInfoCollection();
		this.generator = new CMSSignedDataGenerator();

	}

	public CmsSignedMessage(UnicodeStringItem content) {
		this(content, false);
	}

	/**
	 * Null content is rejected at once, and the other content-taking constructors delegate here so
	 * they share the check.
	 */
	public CmsSignedMessage(UnicodeStringItem content, boolean detached) {
		this();
		if (content == null) {
			throw new ArgumentNullException("content");
		}

		this.content = content;
		this.detached = detached;
	}

	public CmsSignedMessage(int mode) {
		this();
		this.mode = mode;
	}

	public CmsSignedMessage(int mode, UnicodeStringItem content) {
		this(content, false);
		this.mode = mode;
	}

	public CmsSignedMessage(int mode, UnicodeStringItem content, boolean detached) {
		this(content, detached);
		this.mode = mode;
	}

	/**
	 * Gets the collection that identifies the certificates that are associated with the signed message.
	 * 
	 * @return The collection that identifies the certificates that are associated with the signed message.
	 */
	public X509CertificateCollection getCertificates() {
		return this.certificates;
	}

	/**
	 * Gets the content of the signed message; empty data content is created if none was set.
	 * 
	 * @return The content of the signed message.
	 */
	public UnicodeStringItem getContent() {
		// Lazily creates and stores an empty content item under a fixed content-type OID, so later
		// signing calls see non-null content.
		if (this.content == null) {
			Oid oid = new Oid("1.2.840.113549.1.7.1");
			this.content = new UnicodeStringItem(oid, new byte[0]);
		}

		return this.content;
	}

	/**
	 * Gets a value indicating whether the cryptographic message syntax (CMS) was constructed from data that is external to the CMS.
	 * 
	 * @return <c>true</c> if the message content is external to the CMS; otherwise, <c>false</c>. The default is <c>false</c>.
	 */
	public boolean isDetached() {
		return this.detached;
	}

	/**
	 * Gets the signer infos of the message.
	 * 
	 * @return The collection of signer infos of the signed message.
	 */
	public CmsSignerInfoCollection getSignerInfos() {
		return this.signerInfos;
	}

	/**
	 * Gets the version number of the CMS/PKCS #7 format that is used by the signed message.
	 * 
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * Verifies all the signatures on the cryptographic message syntax (CMS)/PKCS #7 message.
	 * 
	 * @param verifySignatureOnly
	 *            when false, each signer certificate must also pass CertificateChainCheck.check.
	 */
	public void verify(boolean verifySignatureOnly) {
		// Same as verify(null, verifySignatureOnly): only the certificates embedded in the message
		// are considered.
		this.verify(null, verifySignatureOnly);
	}

	/**
	 * Verifies all the signatures on the cryptographic message syntax (CMS)/PKCS #7 message.
	 * 
	 * @param extraStore
	 *            Additional certificates that are used in the verification process.
	 * @param verifySignatureOnly
	 *            when false, each signer certificate must also pass CertificateChainCheck.check.
	 */
	public void verify(X509CertificateCollection extraStore, boolean verifySignatureOnly) {
		verifyCertificates(extraStore, verifySignatureOnly);
	}

	/**
	 * Needs signedData to be set; without it the failure surfaces as a CryptographicException.
	 * Every signer must be matched by at least one certificate and verify with it, or the method
	 * throws.
	 */
	private void verifyCertificates(X509CertificateCollection extraStore, boolean verifySignatureOnly) {
		try {
			// Starts with the certificates embedded in the message; it is replaced only when extra
			// certificates are supplied.
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.util.Store store = this.signedData.getCertificates();
			// An empty or null extraStore keeps the embedded store. Otherwise a combined store is
			// built with the extra certificates first and the embedded ones after.
			if (extraStore != null && extraStore.size() > 0) {
				ArrayList<X509CertificateHolder> list = new ArrayList<X509CertificateHolder>();
				for(X509Certificate item : (Iterable<X509Certificate>)extraStore) {
					list.add(new X509CertificateHolder(CmsInterop.toCertificate(item)));
				}

				for(X509CertificateHolder item : (Collection<X509CertificateHolder>)store.getMatches(null)) {
					list.add(item);
				}

				store = new JcaCertStore((Collection)list);
			}

			ArrayList<SignerInformation> verified = new ArrayList<SignerInformation>();
			List<byte[]> signerCertificates = new ArrayList<byte[]>();
			List<byte[]> chainCertificates = new ArrayList<byte[]>();
			// Each certificate is tried against each signer, so the cost grows with certificates
			// times signers. A certificate that matches no signer is still gathered as a chain
			// candidate.
			for(X509CertificateHolder x : (Collection<X509CertificateHolder>)store.getMatches(null)) {

				Collection sis = this.signedData.getSignerInfos().getSigners();
				X509CertificateHolder certX = new X509CertificateHolder(x.getEncoded());
				chainCertificates.add(x.getEncoded());
				for(SignerInformation signer : (Collection<SignerInformation>)sis ) {
					// A signer with no matching certificate is skipped here; any signer left
					// unverified fails verification after the loop.
					if (signer.getSID().match(certX)) {
						// The verifier is built from the matched certificate, so a false result
						// means the signature does not check against that certificate's key. The
						// first such failure aborts the whole verification.
						boolean result = signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(CmsInterop.getProvider()).build(certX));
						if (!result) {
							throw new CryptographicException("Invalid signature");
						}
						// A signer matched by several certificates is counted once, so the count
						// check below compares distinct signers.
						if (!verified.contains(signer)) {
							verified.add(signer);
						}
						// One entry is added per matching pair, so the same certificate can appear
						// more than once and is then chain-checked more than once.
						signerCertificates.add(x.getEncoded());
					}
				}
			}
			// Example: with two signers and a store holding only the first signer's certificate,
			// verified has 1 entry against 2 signers, so this throws.
			if (verified.size() < this.signedData.getSignerInfos().getSigners().size()) {
				throw new CryptographicException("Signer certificate was not found");
			}
			// Each signer certificate is chain-checked against every certificate seen in the
			// store, including the extra ones.
			if (!verifySignatureOnly) {
				for (byte[] signerCertificate : signerCertificates) {
					CertificateChainCheck.check(signerCertificate, chainCertificates);
				}
			}
		}
		catch (Exception ex) {
			// Also wraps the CryptographicExceptions thrown above, so callers get a new exception
			// with the same message and no cause.
			throw new CryptographicException(ex.getMessage());
		}
	}

	/**
	 * Countersigning is not implemented; always throws NotImplementedException.
	 */
	public void countersign() {
		throw new NotImplementedException();
	}

	/**
	 * Throws in every case: CryptographicException when there is no content, NotSupportedException
	 * otherwise.
	 */
	public void computeSignature() {
		if (this.content == null) {
			throw new CryptographicException("content is empty");
		}
		throw new NotSupportedException(
				"This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
	}

	/**
	 * Computes a signature by using the specified signing parameters.
	 * 
	 * @param cmsSigner
	 *            the signing parameters
	 */
	public void computeSignature(ListItem cmsSigner) {
		// A null cmsSigner fails at the certificate check below with a NullPointerException,
		// because that check runs before the try block.
		if (this.content == null) {
			throw new CryptographicException("content is empty");
		}
		else if (cmsSigner.getCertificate() == null) {
			throw new CryptographicException("Certificate == null");
		}

		try {
			// Re-seeding a fresh generator with the existing signers and certificates makes the
			// new message keep earlier signatures next to the one added now.
			if (this.signedData != null) {
				this.generator = new CMSSignedDataGenerator();
				this.generator.addSigners(this.signedData.getSignerInfos());
				this.generator.addCertificates(this.signedData.getCertificates());
			}

			X509Certificate cert = cmsSigner.getCertificate();
			Certificate cert1 = CmsInterop.toCertificate(cert);
			JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
			builder.setProvider(CmsInterop.getProvider());
			builder.setSignedAttributeGenerator(CmsInterop.toAttributeTable(cmsSigner.getSignedAttributes()));
			builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CmsInterop.toAttributeTable(cmsSigner.getUnsignedAttributes())));
			// The signature algorithm name is read from the signing certificate itself, and the
			// private key comes from that certificate. The encoded certificate is passed as the
			// third argument, which later identifies this signer in the generated message.
			SignerInfoGenerator signerInfoGen = builder.build(CmsInterop.toX509Certificate(cert.getRawData()).getSigAlgName(), CmsInterop.toPrivateKey(cert.getPrivateKey()),
					cert1.getEncoded());
			this.generator.addSignerInfoGenerator(signerInfoGen);

			// The public collection gets the signing certificate at most once, even over repeated
			// calls.
			if (!this.getCertificates().contains(cert)) {
				this.getCertificates().add(cert);
			}

			List certList = new ArrayList();
			certList.add(new X509CertificateHolder(cert1));
			if (cmsSigner.getExtraCertificates() != null) {
				for(X509Certificate x : (Iterable<X509Certificate>)cmsSigner.getExtraCertificates()) {
					certList.add(new X509CertificateHolder(x.getRawData()));
				}
			}

			// Certificates already in the previous message were added to the generator above, so
			// removing them here keeps the new message from listing them twice.
			if (this.signedData != null) {
				for(X509CertificateHolder x : (Collection<X509CertificateHolder>)this.signedData.getCertificates()
						.getMatches(null)) {
					if (certList.contains(x)) {
						certList.remove(x);
					}
				}
			}
			JcaCertStore certStore = new JcaCertStore(certList);
			this.generator.addCertificates(certStore);
			// The content bytes are signed, and they are embedded only when the message is not
			// detached.
			this.signedData = this.generator.generate(new CMSProcessableByteArray(this.content.getContent()), !this.detached);

			CmsSignerInfo cmsSignerInfo = null;
			SignerInformation signerInfo = null;
			// The identifier recorded for callers is the hex form of the certificate's key
			// identifier, not the identifier stored in the generated signer.
			byte[] si = computeKeyIdentifier(cert.getRawCertificate());
			BooleanItem signId = new BooleanItem(CmsSignerIdentifierType.SUBJECT_KEY_IDENTIFIER, Hex.toHexString(si)
					.toUpperCase());
			// The new signer is found by comparing subject key identifier bytes with the
			// generator's identifier. There is no break, so the last signer that matches wins. If
			// the generator's identifier is not an octet string, nothing matches and "invalid
			// state" is thrown.
			ASN1Primitive id = signerInfoGen.getSID().getId().toASN1Primitive();
			for(SignerInformation tmp : (Collection<SignerInformation>)this.signedData.getSignerInfos().getSigners()) {
				SignerId sid = tmp.getSID();
				if (id instanceof ASN1OctetString
						&& Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString)id).getOctets())) {
					signerInfo = tmp;
				}
			}

			if (signerInfo == null) {
				throw new CryptographicException("invalid state");
			}

			// Counter signatures start empty, and the digest algorithm is the one the signer
			// requested.
			cmsSignerInfo = new CmsSignerInfo(signId, cert, cmsSigner.getDigestAlgorithm(), new CmsSignerInfoCollection(),
					cmsSigner.getSignedAttributes(), cmsSigner.getUnsignedAttributes(), signerInfo.getVersion(), signerInfo);
			this.signerInfos.add(cmsSignerInfo);
		}
		catch (Exception ex) {
			throw new CryptographicException(ex.getMessage());
		}
	}

	/**
	 * Computes a signature by using the specified signing parameters.
	 * 
	 * @param cmsSigner
	 *            the signing parameters
	 * @param silent
	 *            when <c>false</c>, a signer without a certificate raises a NotSupportedException.
	 */
	public void computeSignature(ListItem cmsSigner, boolean silent) {
		// With silent set, a signer without a certificate still reaches
		// computeSignature(ListItem), which throws CryptographicException instead.
		if (!silent && cmsSigner.getCertificate() == null) {
			throw new NotSupportedException(
					"This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
		}
		else {
			computeSignature(cmsSigner);
		}
	}

	// Uses the subject key identifier extension if present; otherwise hashes the encoded public key info.
	private static byte[] computeKeyIdentifier(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.certificates.RawCertificate key) {
		// Looked up by OID string in the certificate's extension map; a missing extension gives
		// null and falls through to hashing.
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.certificates.CertificateExtension identifier = key.getExtensions().get("2.5.29.14") ;
		if (identifier != null) {
			// The extension value is parsed as one ASN.1 element, and only its inner value bytes
			// are returned, without tag or length.
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element sequence = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element(identifier.getValue()
					.getValue());
			return sequence.getValue();
		}
		else {
			// Rebuilds the public key info as a DER SEQUENCE (tag 0x30) holding an algorithm
			// SEQUENCE (OID plus parameters) and the key.
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element sequenceKey = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element((byte)48);
			com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element sequenceAI = sequenceKey.add(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element((byte)48));
			sequenceAI.add(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element(
					OidEncoding.encode(key.getKeyAlgorithm())));
			sequenceAI.add(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element(
					key.getKeyAlgorithmParameters()));

			byte[] bytes = key.getPublicKey();
			// The key is shifted right by one byte so the leading zero serves as the unused-bits
			// count of the BIT STRING (tag 3) added below; a 64-byte key becomes 65 bytes.
			byte[] newBytes = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, newBytes, 1, bytes.length);
			sequenceKey.add(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.asn1.Asn1Element(
					(byte)3, newBytes));

			// The result is the digest of the whole encoded structure, so it depends on
			// Digest.create's algorithm and on the exact encoding built above.
			return Digest.create().computeHash(sequenceKey.getBytes());
		}
	}

	/**
	 * Decodes a CMS/PKCS #7 message.
	 * 
	 * @param encodedMessage A byte array that represents the encoded CMS/PKCS #7 message to decode.
	 */
	public void decode(byte[] encodedMessage) {
		if (encodedMessage == null) {
			throw new ArgumentNullException("encodedMessage");
		}
		try {

			// Parse errors and all later failures come out as CryptographicException through the
			// catch below.
			this.signedData = new CMSSignedData(encodedMessage);
			// Pairs each wrapper certificate with a raw parse of the same bytes, so findSigner can
			// recompute key identifiers for subject-key-identifier signers.
			FontDictionary key2Dict = new FontDictionary();
			// A message without embedded content is treated as detached; content given at
			// construction is kept, otherwise it gets empty content of the declared content type.
			this.detached = (this.signedData.getSignedContent() == null);
			if (this.detached) {
				if (this.content == null)
					this.content = new UnicodeStringItem(new Oid(this.signedData
							.getSignedContentTypeOID()), new byte[0]);
			}
			else {
				this.content = new UnicodeStringItem(new Oid(this.signedData
						.getSignedContentTypeOID()), (byte[])this.signedData
						.getSignedContent().getContent());
			}

			this.version = this.signedData.getVersion();
			Collection certList = this.signedData.getCertificates().getMatches(null);
			X509CertificateCollection certificates = new X509CertificateCollection();
			for(X509CertificateHolder x509Cert : (Collection<X509CertificateHolder>)certList) {
				X509Certificate cert = new X509Certificate(x509Cert.getEncoded());
				key2Dict.put(cert,
						new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.certificates.RawCertificate(
								x509Cert.getEncoded()));
				certificates.add(cert);
			}
			// Replaces the collection outright, so certificates added earlier through
			// computeSignature are no longer listed.
			this.certificates = certificates;

			// Signer wrappers are rebuilt from scratch to mirror the parsed message.
			this.signerInfos = new CmsSignerInfoCollection();

			// The fallback certificate carries over between signers: findSigner returns its input
			// when nothing matches. Example: signer A matches the second certificate and signer B
			// matches none, so B is also given the second certificate.
			X509Certificate defaultCert = certificates.get(0);
			for(SignerInformation si : (Collection<SignerInformation>)this.signedData.getSignerInfos().getSigners()) {
				BooleanItem signId = CmsInterop.toSignerIdentifier(si.getSID());
				defaultCert = findSigner(key2Dict, certificates, signId, defaultCert);
				if (defaultCert == null) {
					throw new CryptographicException("Certificate was not found");
				}
				// Decoding never fills counter signatures; each signer gets an empty collection.
				CmsSignerInfoCollection counterList = new CmsSignerInfoCollection();
				CmsSignerInfo cmsSignerInfo = new CmsSignerInfo(signId, defaultCert, new Oid(
						si.getDigestAlgOID()), counterList, CmsInterop.toAttributeCollection(si.getSignedAttributes()),
						CmsInterop.toAttributeCollection(si.getUnsignedAttributes()), si.getVersion(), si);
				this.signerInfos.add(cmsSignerInfo);
			}
		}
		catch (Exception ex) {
			throw new CryptographicException(ex.getMessage());
		}
	}

	/**
	 * Issuer-and-serial identifiers are compared as issuer-name and serial-number strings.
	 * Subject-key identifiers are compared with the hex of a key identifier recomputed from each
	 * raw certificate. Any other identifier type returns defaultCert unchanged.
	 */
	private X509Certificate findSigner(Iterable<FontDictionaryEntry> key2Dict,
			Iterable<X509Certificate> certificates, BooleanItem signerIdentifier, X509Certificate defaultCert)

	{
		X509Certificate signer = defaultCert;
		if (signerIdentifier.getType() == CmsSignerIdentifierType.ISSUER_AND_SERIAL_NUMBER) {
			for(X509Certificate tmp : certificates) {
				if (StringUtils.areEqual(tmp.getIssuerName()
						.getName(), TypeUtils.asType(signerIdentifier.getValue(),
						com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pkcs.IssuerSerial.class).getIssuerName())
						&&
						StringUtils
								.areEqual(tmp.getSerialNumber(), TypeUtils.asType(signerIdentifier.getValue(),
										com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pkcs.IssuerSerial.class)
										.getSerialNumber())) {
					signer = tmp;
					break;
				}
			}

		}
		else if (signerIdentifier.getType() == CmsSignerIdentifierType.SUBJECT_KEY_IDENTIFIER) {
			for(FontDictionaryEntry entry : key2Dict) {
				if (StringUtils.areEqual(toHex(computeKeyIdentifier((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.certificates.RawCertificate)(entry
						.getValue())), false),
						(String)signerIdentifier.getValue())) {
					signer = (X509Certificate)entry.getKey();
					break;
				}
			}
		}
		return signer;
	}

	/**
	 * Writes each byte with format "X2". With big_endian set, bytes are emitted from last to
	 * first: {0x01, 0xAB} gives 0xAB's text then 0x01's. An empty array yields an empty string.
	 */
	public static String toHex(byte[] bytes, boolean big_endian) {
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator sb = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator();
		if (big_endian) {
			for(int i = bytes.length - 1; i >= 0; i--) {
				sb.append(ByteFormat.format(bytes[i], "X2"));
			}
		}
		else {
			for(int i = 0; i < bytes.length; i++) {
				sb.append(ByteFormat.format(bytes[i], "X2"));
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes a CMS/PKCS #7 message.
	 * 
	 * @return encodedMessage An array of bytes that represent the encoded CMS/PKCS #7 message.
	 */
	public byte[] getEncoded() {
		// A message that was never signed or decoded has nothing to encode.
		if (this.signedData == null) {
			throw new NullReferenceException();
		}

		try {
			return this.signedData.getEncoded();
		}
		catch (Throwable ex) {
			throw new CryptographicException(ex.getMessage());
		}
	}

	/**
	 * Removes the specified SignerInfo object from the signers and regenerates the signed data.
	 * 
	 * @param signerInfo
	 *            A SignerInfo object
	 */
	public void removeSignature(CmsSignerInfo signerInfo) {
		// CmsSignerInfo does not override equals, so only the very instance obtained from
		// getSignerInfos is dropped; an unknown instance leaves the list unchanged but still
		// re-signs.
		if (signerInfo == null) {
			throw new ArgumentNullException("signerInfo");
		}

		try {
			CmsSignerInfoCollection newSignerInfos = new CmsSignerInfoCollection();
			for(CmsSignerInfo s : (Iterable<CmsSignerInfo>)this.signerInfos) {
				if (!s.equals(signerInfo)) {
					newSignerInfos.add(s);
				}
			}
			this.signerInfos = newSignerInfos;
			// The message is rebuilt from scratch rather than edited, so every remaining signer
			// must sign again and needs a private key.
			this.generator = new CMSSignedDataGenerator();

			List certList = new ArrayList();
			for(CmsSignerInfo newSignerInfo : (Iterable<CmsSignerInfo>)newSignerInfos) {
				// The signing parameters keep only the identifier type and certificate of the
				// wrapper. Attributes come from this new ListItem, not from the signer being kept.
				ListItem cmsSigner = new ListItem(newSignerInfo.getSignerIdentifier().getType(), newSignerInfo.getCertificate());
				X509Certificate cert = cmsSigner.getCertificate();
				// A certificate without a private key is swapped for a matching certificate from
				// X509Store that has one. If none is found, the build below runs with the original
				// certificate.
				if (cert.getPrivateKey() == null) {
					com.belvovio.parser.internal.c.a.p.internal.imaging.internal.x509.X509Store col = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.x509.X509Store();
					col.open(0);

					for(Object certObj : col.getCertificates()) {
						if (!(certObj instanceof X509Certificate)) {
							continue;
						}
						X509Certificate m = (X509Certificate)certObj;
						if (cert.matches(m)) {
							if (m.getPrivateKey() != null) {
								cert = m;
								break;
							}
						}
					}
					col.close();
				}
				JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
				builder.setProvider(CmsInterop.getProvider());
				builder.setSignedAttributeGenerator(CmsInterop.toAttributeTable(cmsSigner.getSignedAttributes()));
				builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(CmsInterop.toAttributeTable(cmsSigner.getUnsignedAttributes())));
				SignerInfoGenerator signerInfoGen = builder.build(CmsInterop.toX509Certificate(cert.getRawData()).getSigAlgName(),
						CmsInterop.toPrivateKey(cert.getPrivateKey()), cert.getRawData());
				this.generator.addSignerInfoGenerator(signerInfoGen);
				certList.add(new X509CertificateHolder(cert.getRawData()));
			}

			// Embedded certificates from the previous message are merged in without duplicates.
			// The certificate store is attached only when a previous message exists.
			if (this.signedData != null) {
				for(X509CertificateHolder x : (Collection<X509CertificateHolder>)this.signedData.getCertificates()
						.getMatches(null)) {
					if (!certList.contains(x)) {
						certList.add(x);
					}
				}
				JcaCertStore certStore = new JcaCertStore(certList);
				this.generator.addCertificates(certStore);
			}
			// Uses the content field directly, not getContent, so null content makes this fail
			// with a CryptographicException.
			this.signedData = this.generator.generate(new CMSProcessableByteArray(this.content.getContent()), !this.detached);
		}
		catch (Throwable ex) {
			throw new CryptographicException(ex.getMessage());
		}
	}

	/**
	 * Removes the SignerInfo object whose index is specified in the collection of signers.
	 * 
	 * @param index
	 *            The index of the SignerInfo object to remove.
	 */
	public void removeSignature(int index) {
		// Valid indices run from 0 to size minus 1; with 2 signers, index 2 is rejected.
		if ((index < 0) || (index >= this.signerInfos.size())) {
			throw new ArgumentException("index was out of range");
		}

		removeSignature(this.signerInfos.get(index));
	}
}
