/*
 * Declares a SystemException3 subclass that can be built with or without a message, each form
 * delegating to the parent.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class DataException extends SystemException3 {
	public DataException() {
		super();
	}
	
	public DataException(String message) {
		super(message);
	}
}
