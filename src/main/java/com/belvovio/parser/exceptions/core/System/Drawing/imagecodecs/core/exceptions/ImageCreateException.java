/*
 * Raised when an image cannot be created; a catch of ImageException also catches it.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class ImageCreateException extends ImageException
{

	public ImageCreateException(String message) {
		super(message);
	}

	/**
	 * Only the imported Exception type is accepted as the cause.
	 */
	public ImageCreateException(String message, Exception innerException) {
		super(message, innerException);
	}

}
