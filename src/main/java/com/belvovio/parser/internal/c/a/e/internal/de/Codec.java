/*
 * Declares decoding into a buffer, encoding an image, resetting and count reporting for a codec.
 */
package com.belvovio.parser.internal.c.a.e.internal.de;

public interface Codec
{
	byte[] decode(byte[] dst, int[] answer);

	void encode(byte[] src, int w, int h, int empty_opt);

	void reset();

	int[] getCounts();
}
