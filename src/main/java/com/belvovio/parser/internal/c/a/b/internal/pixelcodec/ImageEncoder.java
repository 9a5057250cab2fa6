/*
 * Turns pixel data into an encoded byte buffer and reports block and total sizes.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

public interface ImageEncoder {
	byte[] encode(byte[] data);
	int encodedSize();
	long encodedLength();
}
