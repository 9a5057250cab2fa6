package com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

/// <summary>
/// Exception, that is thrown on an invalid state.
/// </summary>
public class InvalidStateException extends SystemException3
{			
	/**
	 * Only a message constructor exists, so no cause can be attached.
	 */
	public InvalidStateException(String message)
	{
		super(message);
	}
}
