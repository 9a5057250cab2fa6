package com.belvovio.parser.internal.engine.api.base.internal.errors;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/**
 * A CodecException subtype with no state of its own; both constructors forward their arguments
 * unchanged to CodecException.
 */
public class InvalidCodecException extends CodecException {

	/**
	 * Constructor
	 * 
	 * @param ex
	 *            Exception text
	 */
	public InvalidCodecException(String ex) {
		super(ex);
	}

	/**
	 * Constructor making chain
	 * 
	 * @param ex
	 *            Exception text
	 * @param e
	 *            Parent exception
	 */
	public InvalidCodecException(String ex, SystemException3 e) {
		super(ex, e);
	}
}
