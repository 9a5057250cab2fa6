package com.belvovio.parser.internal.c.a.b.internal.unsupported;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class UnsupportedMetafileException extends SystemException3
{
	/**
	 * This constructor never finishes: it always throws a plain SystemException3 with the message,
	 * so no UnsupportedMetafileException instance is ever produced.
	 */
	public UnsupportedMetafileException(String message)
	{
		throw new SystemException3(message);
	}
}
