package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/// <summary>
/// Exception, that is thrown when validation fails.
/// </summary>
public class ValidationException extends SystemException3
{			
	/**
	 * No constructor here takes a cause.
	 */
	public ValidationException(String message)
    {
    	super(message);
    }
}
