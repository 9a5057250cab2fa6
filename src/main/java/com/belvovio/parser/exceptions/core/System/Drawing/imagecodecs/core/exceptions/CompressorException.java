package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Base compressor exception
 */
public class CompressorException extends FrameworkException {

	/**
	 * Initializes a new instance of the <see cref="CompressorException"/> class.
	 * @param message the exception message
	 */
	public CompressorException(String message) {
		// Parent of the Deflate, LZW and RLE compressor exceptions, so catching this type covers
		// all three.
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="CompressorException"/> class.
	 * @param message the exception message
	 * @param innerException the inner exception
	 */
	public CompressorException(String message, Exception innerException) {
		// The cause must be of type Exception; plain Throwable causes are accepted only from
		// FrameworkException upward.
		super(message, innerException);
	}
}
