package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.imageformats;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Extends Exception directly, so a catch of ImageException does not catch it.
 */
public class PngImageException extends Exception {
	public PngImageException(String message) {
		super(message);
	}

	public PngImageException(String message, Exception innerException) {
		super(message, innerException);
	}
}
