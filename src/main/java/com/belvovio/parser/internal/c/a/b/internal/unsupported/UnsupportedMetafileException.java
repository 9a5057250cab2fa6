package com.belvovio.parser.internal.c.a.b.internal.unsupported;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class UnsupportedMetafileException extends SystemException3
{
	/**
	 * Creates an UnsupportedMetafileException with the given message.
	 */
	public UnsupportedMetafileException(String message)
	{
		super(message);
	}
}
