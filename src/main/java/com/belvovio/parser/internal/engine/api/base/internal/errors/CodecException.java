/*
 * Exception built on SystemException3 and parent of WorkerRange and InvalidCodecException; each
 * constructor passes its message and optional cause to the superclass.
 */
package com.belvovio.parser.internal.engine.api.base.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class CodecException extends SystemException3 {

	public CodecException(String s) {
		super(s);
	}

	public CodecException(String s, SystemException3 t) {
		super(s, t);
	}

	public CodecException(String s, Throwable t) {
		super(s, t);
	}
}
