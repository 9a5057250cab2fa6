/*
 * Declares an exception type whose constructor, instead of returning, throws the base metafile
 * exception built from the given text.
 */
package com.belvovio.parser.internal.c.a.e.internal.errors2;

public class GenericException extends com.belvovio.parser.internal.vendor.graphics.metafile.system.exceptions.Exception
{
	public GenericException(String text)
	{
		throw new com.belvovio.parser.internal.vendor.graphics.metafile.system.exceptions.Exception(text);
	}
}
