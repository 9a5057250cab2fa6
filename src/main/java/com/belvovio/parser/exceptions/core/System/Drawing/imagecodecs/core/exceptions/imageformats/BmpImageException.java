/*
 * BMP image exception under ImageException. Unlike PngImageException, a catch of ImageException
 * catches it.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.imageformats;

import com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class BmpImageException extends ImageException {
	public BmpImageException(String message) {
		super(message);
	}

	/**
	 * Only the imported Exception type is accepted as the cause.
	 */
	public BmpImageException(String message, Exception innerException) {
		super(message, innerException);
	}
}
