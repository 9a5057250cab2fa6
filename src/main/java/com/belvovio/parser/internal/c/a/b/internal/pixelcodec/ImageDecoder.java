/*
 * Turns a byte buffer into pixel data and reports block and total sizes.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

public interface ImageDecoder {
	byte[] decode(byte[] data);
	int decodedSize();
	long decodedLength();
}
