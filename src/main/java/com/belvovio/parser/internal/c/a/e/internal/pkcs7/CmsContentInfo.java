/*
 * Holds the settings for one signer: an optional certificate, a digest algorithm identifier, a
 * certificate store, and signed and unsigned attribute collections that start empty. The getters
 * return the stored objects themselves, so attributes added through them change this instance.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.c.a.e.internal.digest.CryptoAttributeCollection;
import com.belvovio.parser.internal.core.port.dotnet.internal.digest.ObjectIdentifier;
import com.belvovio.parser.internal.core.port.dotnet.internal.x509.CertificateAdapter;
import com.belvovio.parser.internal.core.port.dotnet.system.security.cryptography.X509Certificate2;

public final class CmsContentInfo
{
	private int version;
	private X509Certificate2 certificate;
	private CertificateAdapter certificateStore;
	private ObjectIdentifier digestAlgorithm;
	private int flags;
	private CryptoAttributeCollection signedAttributes;
	private CryptoAttributeCollection unsignedAttributes;
	
	/**
	 * Leaves certificate null, and the digest algorithm defaults to the identifier given here.
	 */
	public CmsContentInfo()
	{
		this.version = 1;
		this.digestAlgorithm = new ObjectIdentifier("1.3.14.3.2.26");
		this.flags = 1;
		this.signedAttributes = new CryptoAttributeCollection();
		this.unsignedAttributes = new CryptoAttributeCollection();
		this.certificateStore = new CertificateAdapter();
	}
	
	/**
	 * Applies the defaults first and then stores the certificate without a null check, so passing
	 * null gives the same state as the no-argument constructor.
	 */
	public CmsContentInfo(X509Certificate2 certificate)
	{
		this();
		this.certificate = certificate;
	}

    public CryptoAttributeCollection getSignedAttributes()
    {
        return signedAttributes;
    }

    public X509Certificate2 getCertificate()
    {
        return certificate;
    }

    public CertificateAdapter getCertificateStore()
    {
        return certificateStore;
    }

    public ObjectIdentifier getDigestAlgorithm()
    {
        return digestAlgorithm;
    }

    public CryptoAttributeCollection getUnsignedAttributes()
    {
        return unsignedAttributes;
    }
}
