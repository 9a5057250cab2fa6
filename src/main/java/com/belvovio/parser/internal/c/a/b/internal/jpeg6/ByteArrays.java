/*
 * Copies a byte range through System.arraycopy, which also handles overlapping ranges within one
 * array.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

public class ByteArrays
{
	public static void copy(byte[] src, int srcIndex, byte[] destination, int destIndex, int length)
	{
		System.arraycopy(src, srcIndex, destination, destIndex, length);
	}
}
