/*
 * Integer constants for how a CMS signer is identified, which getSignerIdentifier assigns to
 * SignerIdentifier. The static block registers each value with EnumBase under a display name,
 * using the same numbers as the constants, so the two must be kept in step.
 */
package com.belvovio.parser.internal.imaging.internal.cms;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class SignerIdentifierType extends EnumBase {
	public static final int UNKNOWN = 0;
	public static final int ISSUER_AND_SERIAL = 1;
	public static final int SUBJECT_KEY_ID = 2;
	public static final int NO_SIGNATURE = 3;

	static {
		EnumBase.register(new EnumBase.EnumRegistration(SignerIdentifierType.class, Integer.class) {
			{
				addConstant("Unknown", 0L);
				addConstant("IssuerAndSerialNumber", 1L);
				addConstant("SubjectKeyIdentifier", 2L);
				addConstant("NoSignature", 3L);
			}
		});
	}

	private SignerIdentifierType() {
	}
}
