package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.imageformats;

import com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * The JPEG 2000 image exception
 */
public class Jpeg2000Exception extends ImageException {
	/**
	 * Initializes a new instance of the <see cref="Jpeg2000Exception"/> class.
	 * @param message the exception message
	 */
	public Jpeg2000Exception(String message) {
		// Catchable as ImageException together with the other format exceptions; no extra state.
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="Jpeg2000Exception"/> class.
	 * @param message the exception message
	 * @param innerException the inner exception
	 */
	public Jpeg2000Exception(String message, Exception innerException) {
		super(message, innerException);
	}
}
