package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.imageformats;

import com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * The JPEG image exception
 */
public class JpegException extends ImageException {
	/**
	 * Initializes a new instance of the <see cref="JpegException"/> class.
	 * @param message the exception message
	 */
	public JpegException(String message) {
		// Catchable as ImageException together with the other format exceptions; no extra state.
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="JpegException"/> class.
	 * @param message the exception message
	 * @param innerException inner exception
	 */
	public JpegException(String message, Exception innerException) {
		super(message, innerException);
	}

}
