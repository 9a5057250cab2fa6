package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cert.X509CertificateHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SignerInformation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.SignerInformationVerifier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.CryptoAttributeCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cryptography.Oid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.x509.X509Certificate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.x509.X509CertificateCollection;
import com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509.CertificateChainCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents a signer in the Cryptographic Message Syntax (CMS) format.
 */
public final class CmsSignerInfo
{
	/**
	 * Represents one signer; counter signatures are never populated, because every operation that
	 * would add them throws.
	 */
	private CmsSignerInfoCollection counterSignatures;
	private int version;
	private BooleanItem signerIdentifier;
	private X509Certificate certificate;
	private Oid digestAlgorithmOid;
	private CryptoAttributeCollection signedAttributes;
	private CryptoAttributeCollection unsignedAttributes;
	private SignerInformation signerInformation;

	CmsSignerInfo(BooleanItem signerIdentifier, X509Certificate cert, Oid digestAlgOid,
			CmsSignerInfoCollection counterSignatures, CryptoAttributeCollection signedAttributes,
			CryptoAttributeCollection unsignedAttributes, int version, SignerInformation si) {
		this.signerIdentifier = signerIdentifier;
		this.certificate = cert;
		this.digestAlgorithmOid = digestAlgOid;
		this.counterSignatures = counterSignatures;
		this.signedAttributes = signedAttributes;
		this.unsignedAttributes = unsignedAttributes;
		this.version = version;
		this.signerInformation = si;
	}

	/**
	 * Gets the signed attributes of the signature.
	 * 
	 * @return The signed attributes of the signer.
	 */
	public CryptoAttributeCollection getSignedAttributes() {
		return this.signedAttributes;
	}

	/**
	 * Gets the certificate of the signer.
	 * 
	 * @return The certificate of the signer.
	 */
	public X509Certificate getCertificate() {
		return this.certificate;
	}

	/**
	 * Gets the collection of counter signers for the current signature.
	 * 
	 * @return A CmsSignerInfoCollection object that contains the signers for the counter signature.
	 */
	public CmsSignerInfoCollection getCounterSignatures() {
		return this.counterSignatures;
	}

	/**
	 * Gets the digest algorithm of the signature.
	 * 
	 * @return An Oid object that contains the digest algorithm used by the signer.
	 */
	public Oid getDigestAlgorithmOid() {
		return this.digestAlgorithmOid;
	}

	/**
	 * Gets an object that identifies the signer.
	 * 
	 * @return The identifier of the signer.
	 */
	public BooleanItem getSignerIdentifier() {
		return this.signerIdentifier;
	}

	/**
	 * Gets the unsigned attributes of the signature.
	 * 
	 * @return The unsigned attributes of the signer.
	 */
	public CryptoAttributeCollection getUnsignedAttributes() {
		return this.unsignedAttributes;
	}

	/**
	 * Gets the version number of a signature.
	 * 
	 * @return An int that contains the version number of the SignerInfo object.
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * Does nothing.
	 */
	public void refresh() {
	}

	/**
	 * Verifies the signature of the digest with the signer's certificate.
	 * 
	 * @param verifySignatureOnly
	 *            when false, the certificate must also pass CertificateChainCheck.check.
	 */
	public void verify(boolean verifySignatureOnly) {
		this.verifyCertificate(this.certificate, verifySignatureOnly, new ArrayList<byte[]>());
	}

	/**
	 * Verifies the signature of the digest with each of the given certificates.
	 * 
	 * @param extraStore
	 *            The certificates to verify the signature with.
	 * @param verifySignatureOnly
	 *            when false, each certificate must also pass CertificateChainCheck.check, with the
	 *            given certificates as possible issuers.
	 */
	public void verify(X509CertificateCollection extraStore,
			boolean verifySignatureOnly) {
		List<byte[]> chainCertificates = new ArrayList<byte[]>();
		for(X509Certificate cert : (Iterable<X509Certificate>)extraStore) {
			chainCertificates.add(cert.getRawData());
		}
		// Each certificate is tried in turn, and the first one that fails the check throws. A null
		// extraStore throws NullPointerException, because the loop runs outside the catch block.
		for(X509Certificate cert : (Iterable<X509Certificate>)extraStore) {
			this.verifyCertificate(cert, verifySignatureOnly, chainCertificates);
		}
	}

	/**
	 * A false result from verify, or unless verifySignatureOnly is set a certificate that fails
	 * CertificateChainCheck.check, is raised as a CryptographicException. A null signerInformation
	 * also ends as a CryptographicException.
	 */
	private void verifyCertificate(X509Certificate cert, boolean verifySignatureOnly, Collection<byte[]> chainCertificates) {
		try {
			SignerInformationVerifier sigVer = (new JcaSimpleSignerInfoVerifierBuilder())
					.setProvider(CmsInterop.getProvider())
					.build(new X509CertificateHolder(cert.getRawData()));
			if (!this.signerInformation.verify(sigVer)) {
				throw new CryptographicException("The signature does not match the signed content.");
			}
			if (!verifySignatureOnly) {
				CertificateChainCheck.check(cert.getRawData(), chainCertificates);
			}
		}
		catch (Throwable ex) {
			throw new CryptographicException(ex.getMessage());
		}
	}

	/**
	 * Always throws NotSupportedException; use computeCounterSignature(ListItem) instead.
	 */
	public void computeCounterSignature() {
		throw new NotSupportedException(
				"This requires that the current process is running in user interactive mode. Try to use ComputeCounterSignature(CmsSigner) method.");
	}

	/**
	 * Not implemented; throws NotImplementedException for any non-null signer.
	 * 
	 * @param cmsSigner
	 *            the signing parameters.
	 */
	public void computeCounterSignature(ListItem cmsSigner) {
		if (cmsSigner == null) {
			throw new ArgumentNullException("signer");
		}
		throw new NotImplementedException();
	}

	/**
	 * Not implemented; always throws NotImplementedException.
	 * 
	 * @param counterSignerInfo
	 *            The SignerInfo object of the counter signature.
	 */
	public void addCounterSignature(CmsSignerInfo counterSignerInfo) {
		throw new NotImplementedException();
	}

	/**
	 * Looks up the counter signature at the given index and passes it to addCounterSignature.
	 * 
	 * @param index
	 *            The index of the counter signature in the collection of counter signers.
	 */
	public void getCounterSignature(int index) {
		if ((index < 0) || (index >= this.counterSignatures.size())) {
			throw new ArgumentException("index was out of range");
		}

		this.addCounterSignature(this.counterSignatures.get(index));
	}
}
