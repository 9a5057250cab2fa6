/*
 * ArchiveRecord variant that reads the 64-bit layout whatever the format and adds an extraSize
 * field between size and index, pushing index to offset 20.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.mail.mapi.system.BitConverter;

class ExtendedRecord extends ArchiveRecord
{
	private int extraSize;
	
	public ExtendedRecord(byte[] buffer, int format)
	{
		// Format reaches only the BlockRef; the byte offsets below are fixed.
		this.address = new BlockRef(BitConverter.toUInt64(buffer, 0), BitConverter.toInt64(buffer, 8), format);
		this.size = BitConverter.toUInt16(buffer, 16);
		this.extraSize = BitConverter.toUInt16(buffer, 18);
		this.index = BitConverter.toUInt16(buffer, 20);
	}
	
	ExtendedRecord(BlockRef address, int size, int index)
	{
		super(address, size, index);
	}
	
	public final int getExtraSize()
	{
		return this.extraSize;
	}
	
	@Override
	public PageBase copy()
	{
		// The inherited constructor has no extraSize parameter, so it is copied by hand; the
		// BlockRef stays shared with the original.
		ExtendedRecord result = new ExtendedRecord(this.address, this.size, this.index);

		result.extraSize = this.extraSize;

		return result;
	}
}
