package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 * Defines a class that contains the result from validations.
 * 
 */
public class ValidationResult {
	private final String successMessage = StringDecoder.decode(new byte[] {});
	private final String syntaxFailedMessage = StringDecoder.decode(new byte[] {});
	private final String domainFailedMessage = StringDecoder.decode(new byte[] {});
	private final String mailServerErrorMessage = StringDecoder.decode(new byte[] {});

	private int returnCode;

	private RuntimeException lastException;

	public ValidationResult() {
		this(0);
	}

	public ValidationResult(int responseCode) {
		returnCode = responseCode;
	}

	public ValidationResult(int responseCode, RuntimeException lastException) {
		this.lastException = lastException;
		this.returnCode = responseCode;
	}

	/**
	 * Gets the response code.
	 * 
	 */
	public final int getReturnCode() {
		return returnCode;
	}

	/**
	 * Sets the response code.
	 * 
	 */
	public final void setReturnCode(int value) {
		returnCode = value;
	}

	/**
	 * Gets the message according to validation response code.
	 * 
	 */
	public final String getMessage() {
		String result = "";
		switch (returnCode) {
		case ValidationResponseCode.ValidationSuccess:
			result = successMessage;
			break;

		case ValidationResponseCode.SyntaxValidationFailed:
			result = syntaxFailedMessage;
			break;

		case ValidationResponseCode.DomainValidationFailed:
			result = domainFailedMessage;
			break;

		case ValidationResponseCode.MailServerValidationError:
			result = mailServerErrorMessage;
			break;
		}

		if (ValidationResponseCode.ValidationSuccess != returnCode && null != lastException) {
			result = r.a(result, r.a(new String[] {}));
		}
		return result;
	}

	/**
	 * Returns the last exception that occurred during validation.
	 * 
	 */
	public final RuntimeException getLastException() {
		return lastException;
	}

	/**
	 * Sets the last exception that occurred during validation.
	 * 
	 */
	public final void setLastException(RuntimeException value) {
		lastException = value;
	}
}
