package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Image save exception
 */
public class ImageSaveException extends ImageException {
	/**
	 * Initializes a new instance of the <see cref="ImageSaveException"/> class.
	 * @param message The exception message
	 */
	public ImageSaveException(String message) {
		// Catching ImageException also catches this, so put more specific handlers first.
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="ImageSaveException"/> class.
	 * @param message The exception message
	 * @param innerException the inner exception
	 */
	public ImageSaveException(String message, Exception innerException) {
		super(message, innerException);
	}
}
