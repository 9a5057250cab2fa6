/*
 * TIFF image exception that can carry an int option error code next to its message. Only the two
 * int constructors store the code, and getOptionsError reads it back.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.imageformats;

import com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.ms.System.s;
import com.belvovio.parser.internal.c.a.ms.System.w;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.e;

/**
 * The TIFF image exception
 */
public class TiffImageException extends ImageException {
	public TiffImageException(String message) {
		super(message);
	}

	public TiffImageException(String message, w innerException) {
		super(message, innerException);
	}

    /**
     * Left at the Java default of 0 when the message-only or cause constructor is used.
     */
    private int optionError;
    public TiffImageException(String message, int error)
    {
        super(message);
        optionError = error;
    }
    
    public TiffImageException(int error)
    {
        // The message comes from s.toString applied to e.class and the code, so the caller
        // supplies only the number.
        super(s.toString(e.class, error));
        optionError = error;
    }
    
    public int getOptionsError()
    {
        return optionError;
    }
}
