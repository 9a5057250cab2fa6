/*
 * Win32Exception whose message is the one given to the (int, String) constructor, or else the text
 * looked up from the error code.
 */
package com.belvovio.parser.exceptions.System.Net;

import com.belvovio.parser.exceptions.System.ComponentModel.Win32Exception;
import com.belvovio.parser.internal.ported.dotnet.ms.System.Runtime.InteropServices.InteropErrors;

public class HttpListenerException extends Win32Exception {
	/**
	 * Set only by the two-argument constructor.
	 */
	private String _msg;

	public HttpListenerException() {
		super(InteropErrors.getLastError());
	}
	
	public HttpListenerException(int errorCode) {
	  super(errorCode);
	}

	public HttpListenerException(int errorCode, String message) {
		super(errorCode, message);
		_msg = message;
	}

	/**
	 * Same value as getNativeErrorCode.
	 */
	public int getErrorCode() {
	    return super.getNativeErrorCode ();
	}

	public String getMessage () {
		return _msg != null ? _msg : super.getMessage();
	}
}
