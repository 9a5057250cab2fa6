package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.imageformats;

import com.belvovio.parser.internal.c.a.ms.System.w;

/**
 * Extends w directly, so a catch of ImageException does not catch it.
 */
public class PngImageException extends w {
	public PngImageException(String message) {
		super(message);
	}

	public PngImageException(String message, w innerException) {
		super(message, innerException);
	}
}
