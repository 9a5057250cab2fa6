/*
 * Compressor exception for Deflate. It sits under CompressorException and FrameworkException, so a
 * catch of either type also catches it, and it adds no state.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.compressors;

import com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.CompressorException;
import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * The Deflate compressor exception
 */
public class DeflateCompressorException extends CompressorException {
	public DeflateCompressorException(String message) {
		super(message);
	}

	/**
	 * Only the imported Exception type is accepted as the cause.
	 */
	public DeflateCompressorException(String message, Exception innerException) {
		super(message, innerException);
	}

}
