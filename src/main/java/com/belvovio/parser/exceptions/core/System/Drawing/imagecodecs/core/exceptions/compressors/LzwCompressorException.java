/*
 * Compressor exception for LZW. It sits under CompressorException and FrameworkException, so a
 * catch of either also catches it.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.compressors;

import com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.CompressorException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class LzwCompressorException extends CompressorException {
	public LzwCompressorException(String message) {
		super(message);
	}

	/**
	 * Only the imported Exception type is accepted as the cause.
	 */
	public LzwCompressorException(String message, Exception innerException) {
		super(message, innerException);
	}
}
