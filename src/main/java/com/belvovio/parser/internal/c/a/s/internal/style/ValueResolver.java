/*
 * Turns an object and a TextValue into EncodedBytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.style;

public interface ValueResolver
{
	EncodedBytes resolve(final Object data, final TextValue text);
}
