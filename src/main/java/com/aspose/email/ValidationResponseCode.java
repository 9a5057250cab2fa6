/*
 * Result codes for validation, where 0 means success and every failure is negative.
 * ValidationResult.getMessage picks one of four stored messages by these codes. For any other
 * value it starts from an empty string.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Defines validation response codes.
 * 
 */
public final class ValidationResponseCode extends j {
	static {
		j.register(new j.e(ValidationResponseCode.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[] {}), ValidationResponseCode.ValidationSuccess);
				addConstant(StringDecoder.decode(new byte[] {}), ValidationResponseCode.SyntaxValidationFailed);
				addConstant(StringDecoder.decode(new byte[] {}), ValidationResponseCode.DomainValidationFailed);
				addConstant(StringDecoder.decode(new byte[] {}), ValidationResponseCode.MailServerValidationError);
			}
		});
	}

	private ValidationResponseCode() {
	}

	public static final int ValidationSuccess = 0;

	public static final int SyntaxValidationFailed = -1;

	public static final int DomainValidationFailed = -2;

	public static final int MailServerValidationError = -3;
}
