/*
 * Checks a license string against a public key through LicenseValidator, and exposes two numeric
 * values that are read from the validator's shared instance. authenticate builds a fresh validator
 * for each call, while both value getters read LicenseValidator.instance().
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.licensing.LicenseValidator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

//
//  Internal class to perform authentication.
//
public final class LicenseAuthenticator
{

	/**
	 * Returns normally only when verify reports true; a false result becomes ArgumentException2,
	 * so a normal return means success.
	 */
	public void authenticate(String publicKey, String encodedLicense)
	{
		//
		//	Check params.
		if (publicKey == null || encodedLicense == null || publicKey.length() == 0 || encodedLicense.length() == 0)
		{
			// An empty string is rejected the same way as null. The key is tested first, so when
			// both arguments are missing the publicKey error is the one thrown.
			if (publicKey == null || publicKey.length() == 0)
				throw new ArgumentNullException2("publicKey");
			if (encodedLicense == null || encodedLicense.length() == 0)
				throw new ArgumentNullException2("privateKey");
		}
		//
		//	Create validator.
		LicenseValidator validator = new LicenseValidator();
		//
		//	Verify.
		boolean result = validator.verify(publicKey, encodedLicense);
		//
		//	Throw exception on error.
		if (!result)
			throw new ArgumentException2("Authentication failed.");
	}

	//
	//	Returns the primary value.
	//
	public static double getPrimaryValue() throws Exception
	{
		// Only forwards to the package-private loader, which reads LicenseValidator.instance().
		return LicenseAuthenticator.loadPrimaryValue();
	}

	static double loadPrimaryValue() throws Exception
	{
		return LicenseValidator.instance().primaryValue();
	}

	//
	//	Returns the secondary value.
	//
	public static double getSecondaryValue() throws Exception
	{
		// Only forwards to the package-private loader, which reads LicenseValidator.instance(),
		// the same instance the primary value comes from.
		return LicenseAuthenticator.loadSecondaryValue();
	}

	static double loadSecondaryValue() throws Exception
	{
		return LicenseValidator.instance().secondaryValue();
	}
}
