/*
 * Declares a SystemException3 subclass whose one constructor hands a message to the parent.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class TruncatedDataException extends SystemException3 {	
	public TruncatedDataException(String message) {
		super(message);
	}
}
