/*
 * Parses a named-property record's unsigned 16-bit code and name from a byte array.
 */
package com.belvovio.parser.internal.mapi;

class NamedPropertyRecord extends BinaryRecord
{
	private String name;
	private int code;

	public NamedPropertyRecord()
	{
	}

	public NamedPropertyRecord(byte[] data, int[] pos, int[] remaining)
	{
		super(data, pos, remaining);
		int index = pos[0];
		int count = remaining[0];
		// Rewinds over the payload the base class consumed, so code and name are read from its
		// start. The cursors are restored afterwards.
		pos[0] -= super.getDataLength();
		remaining[0] += super.getDataLength();
		code = ByteReader.readShort(data, pos, remaining) & 0xFFFF;
		name = ByteReader.readString(data, pos);
		pos[0] = index;
		remaining[0] = count;
	}
}
