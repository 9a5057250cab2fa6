/*
 * Declares a codec that is set up with block accessors, encodes or decodes strided byte runs by
 * index, and then completes.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

public interface BlockCodec {

	void complete();

	void initialize(BlockAccessor[] accessors);

	void encode(int index, byte[] buffer, int offset, int stride, int length);

	void decode(int index, byte[] buffer, int offset, int stride, int length);
}
