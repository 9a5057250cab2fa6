/*
 * Declares a SystemException3 subclass whose one constructor passes a message through to the
 * parent.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class CorruptDataException extends SystemException3 {
	public CorruptDataException(String message) {
	  super(message);
	}
}
