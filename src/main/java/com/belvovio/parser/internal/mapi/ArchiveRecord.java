/*
 * Holds one archive entry: a BlockRef address plus 16-bit size and index fields. They are decoded
 * from a 20-byte 64-bit layout when format is 0, or else from a 12-byte 32-bit layout. As a
 * PageBase it reports the address id as its value with a fixed width of 2, and copy builds a new
 * record around the same BlockRef object.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.mail.mapi.system.BitConverter;

class ArchiveRecord implements PageBase
{
	protected BlockRef address;
	protected int size;
	protected int index;
	
	public ArchiveRecord(byte[] buffer, int format)
	{
		// Format 0 uses 64-bit fields, any other value the 32-bit layout.
		if (format == 0)
		{
			// Bytes 0–7 and 8–15 feed the BlockRef, so size and index sit at offsets 16 and 18.
			address = new BlockRef(BitConverter.toUInt64(buffer, 0), BitConverter.toInt64(buffer, 8), format);
			size = BitConverter.toUInt16(buffer, 16);
			this.index = BitConverter.toUInt16(buffer, 18);
		}
		else
		{
			// With 4-byte address fields at 0 and 4, size and index move to offsets 8 and 10.
			address = new BlockRef(BitConverter.toUInt32(buffer, 0), BitConverter.toInt32(buffer, 4), format);
			size = BitConverter.toUInt16(buffer, 8);
			this.index = BitConverter.toUInt16(buffer, 10);
		}
	}
	
	public ArchiveRecord(BlockRef address, int size, int index)
	{
		this.address = address;
		this.size = size;
		this.index = index;
	}
	
	protected ArchiveRecord()
	{
	}
	
	public final int getIndex()
	{
		return this.index;
	}
	
	public final void setIndex(int value)
	{
		this.index = value;
	}
	
	public final int getSize()
	{
		return this.size;
	}
	
	public final BlockRef getAddress()
	{
		return this.address;
	}

	@Override
	public final int getWidth()
	{
		return 2;
	}

	@Override
	public final long getValue()
	{
		return this.address.getId().getValue();
	}

	@Override
	public final void setValue(long value)
	{
		// Changes the id on the shared BlockRef, so a record made by copy() sees the new value
		// too.
		this.address.setId(BlockId.create(value, 0));
	}

	@Override
	public PageBase copy()
	{
		return new ArchiveRecord(this.address, this.size, this.index);
	}
}
