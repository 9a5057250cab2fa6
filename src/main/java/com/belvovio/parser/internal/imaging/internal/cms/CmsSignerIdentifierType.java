package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/**
 * Specifies the form of identification for a Cryptographic Message Syntax (CMS)/Public Key Cryptographic Standard (PKCS) #7 signer.
 *
 */
public final class CmsSignerIdentifierType extends EnumBase
{
	/**
	 * Unknown identifier type.
	 */
	public static final int UNKNOWN = 0;
	/**
	 * Identifier based on the issuer name and the serial number of the certificate.
	 */
	public static final int ISSUER_AND_SERIAL_NUMBER = 1;
	/**
	 * Identifier based on a hash of the signer's public key.
	 */
	public static final int SUBJECT_KEY_IDENTIFIER = 2;

	/**
	 * Identifier based on the public key information.
	 */
	public static final int PUBLIC_KEY_INFO = 3;

	static {
		// Registers display names for the constants under Integer values; the names must stay in
		// step with the values above.
		register(new EnumRegistration(CmsSignerIdentifierType.class, Integer.class) {
			{
				addConstant("Unknown", UNKNOWN);
				addConstant("IssuerAndSerialNumber", ISSUER_AND_SERIAL_NUMBER);
				addConstant("SubjectKeyIdentifier", SUBJECT_KEY_IDENTIFIER);
				addConstant("PublicKeyInfo", PUBLIC_KEY_INFO);
			}
		});
	}

	/**
	 * Holds only constants and is never instantiated.
	 */
	private CmsSignerIdentifierType() {
	}
}
