/*
 * After the base constructor runs, rereads the record's text starting at its header, then restores
 * the caller's offset and size to the values the base left.
 */
package com.belvovio.parser.internal.mapi;

class LengthPrefixedString extends BinaryRecord
{
	public LengthPrefixedString()
	{
	}

	public LengthPrefixedString(byte[] buf, int[] offset, int[] recordSize)
	{
		super(buf, offset, recordSize);
		int o = offset[0];
		int s = recordSize[0];
		offset[0] -= super.getHeaderSize();
		recordSize[0] += super.getHeaderSize();
		this.text = ByteReader.readString(buf, offset);
		offset[0] = o;
		recordSize[0] = s;
	}

	private String text;
}
