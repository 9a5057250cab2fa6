/*
 * Declares a SystemException3 subclass whose single constructor forwards a message to the parent.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class InvalidDataException2 extends SystemException3 {
	public InvalidDataException2(String message) {
		super(message);
	}
}
