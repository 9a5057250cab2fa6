/*
 * Pairs a recipient certificate with a version fixed at 1, and refuses null so that
 * CmsSignerBuilder can read the certificate's raw data without checking it.
 */
package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

import com.belvovio.parser.internal.core.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.port.dotnet.system.security.cryptography.X509Certificate2;

public final class CertificateWrapper
{
	private int version;
	private X509Certificate2 certificate;
	
	public CertificateWrapper(X509Certificate2 certificate)
	{
		if (null == certificate)
		{
			throw new ArgumentNullException("certificate");
		}
		this.version = 1;
		this.certificate = certificate;
	}

    public X509Certificate2 getCertificate()
    {
        return this.certificate;
    }
}
