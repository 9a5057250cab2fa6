package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class ImageLoadException extends ImageException
{
	public ImageLoadException(String message) {
		// Only forwards to ImageException; no extra state.
		super(message);
	}

	public ImageLoadException(String message, w innerException) {
		super(message, innerException);
	}
}
