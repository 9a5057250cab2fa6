package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Base image exception
 */
public class ImageException extends Exception {
	
	/**
	 * Initializes a new instance of the <see cref="ImageException"/> class.
	 * @param message The exception message
	 */
	public ImageException(String message) {
		// Base of the Bmp, Gif, Jpeg, Jpeg2000, Tiff, create, load and save exceptions, but not
		// PngImageException.
		super(message);
	}
	
	/**
	 * Initializes a new instance of the <see cref="ImageException"/> class.
	 * @param message The exception message
	 * @param innerException the inner exception
	 */
	public ImageException(String message, Exception innerException) {
		super(message, innerException);
	}
	
	/**
	 * Accepts any Throwable cause; subclasses expose only the Exception form.
	 */
	public ImageException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
