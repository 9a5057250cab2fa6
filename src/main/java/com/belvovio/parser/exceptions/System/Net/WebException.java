/*
 * Invalid-operation exception that records a numeric status and, optionally, the WebResponse
 * involved.
 */
package com.belvovio.parser.exceptions.System.Net;

import com.belvovio.parser.exceptions.System.InvalidOperationException;
import com.belvovio.parser.internal.ported.dotnet.ms.System.ExceptionBase;
import com.belvovio.parser.internal.ported.dotnet.ms.System.Net.WebResponse;

public class WebException extends InvalidOperationException {
	/**
	 * Set only by the four-argument constructor; null otherwise.
	 */
	private WebResponse response;
	/**
	 * Defaults to 16 in constructors that take no status.
	 */
	private int status;

	public WebException () {
		super ();
		this.status = 16;
	}

	public WebException (String message) {
		super (message);
		this.status = 16;
	}

	public WebException (String message, RuntimeException innerException) {
		super (message, innerException);
		this.status = 16;
	}

	public WebException (String message, int status) {
		super (message);
		this.status = status;
	}

	public WebException (String message, RuntimeException innerException, int status) {
		super (message, innerException);
		this.status = status;
	}

	/**
	 * Only this constructor takes an ExceptionBase cause; the others take a RuntimeException.
	 */
	public WebException (String message, ExceptionBase innerException, int status, WebResponse response) {
		super (message, innerException);
		this.status = status;
		this.response = response;
	}

	public WebResponse getResponse () {
		return this.response;
	}

	/**
	 * Returns the raw status number with no mapping to names.
	 */
	public int getStatus () {
		return status;
	}
}
