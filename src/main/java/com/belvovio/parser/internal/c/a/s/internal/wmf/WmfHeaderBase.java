/*
 * Base for the clipboard metafile headers: each subclass's read fills the four package-private
 * fields and returns the number of bytes it consumed.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;

public abstract class WmfHeaderBase
{
	int version;
	int dataSize;
	int metafileSize;
	/**
	 * Filled by read like the other fields, but it has no getter.
	 */
	int reserved;

	public abstract int read(byte bytes[], int index) throws ParseException2;

	public int getVersion() { return version; }
	public int getDataSize() { return dataSize; }
	public int getMetafileSize() { return metafileSize; }
}
