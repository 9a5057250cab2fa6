/*
 * Declares a bit-level sink: position, end check, skipping, sized writes, and table-driven decode
 * and encode.
 */
package com.belvovio.parser.internal.c.a.e.internal.de;

public interface BitSink
{
	int getPosition();

	boolean isAtEnd();

	void skip(int bits);

	void write(final int value, final int bits);

	void decode(byte[] dst, int offset, int[] std_table, int[] ext_table);

	void encode(int[] runLengths, int[] datas);
}
