/*
 * Serializes one binary record as a version word, a size, a 32-bit flag mask and then only the
 * properties whose flag bit is set, each with a fixed byte width and a numeric property id. `read`
 * and `write` walk the same property list in the same order, so the two must be changed together.
 * The 8-byte property under bit 0x8 comes after all the narrower ones and is 4-byte aligned.
 * Property 31070 also has extra data after the fixed block.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.RecordReader;
import com.belvovio.parser.internal.chart.render.internal.RecordWriter;

/*
* Reads and writes the flagged properties of the record.
*/
final class ObjectRecord extends BinaryRecord2
{
	/**
	 * Initial size passed to the base class by the constructor.
	 */
	private Dimension2 size = Dimension2.create(13.0, 26.0);

	ObjectRecord(String sysGuid)
	{
		super(sysGuid);
		setSize(size);
	}

	@Override
	final void read(RecordReader reader) throws Exception
	{
		reader.readVersion();
		reader.readSize();
		// Each set bit means the property that follows is present; a clear bit means it is skipped
		// and takes no bytes.
		int flags = (int)reader.readUInt32();
        
		PropertyReader propReader = new PropertyReader(reader, properties);
		propReader.flags = flags;
		propReader.readIfSet(0x1, 4, 31000);
		propReader.readIfSet(0x2, 4, 31005);
		propReader.readIfSet(0x4, 4, 31010);
		propReader.readIfSet(0x20, 4, 31160);
		propReader.readIfSet(0x40, 4, 31165);
		propReader.readIfSet(0x80, 4, 31170);
		propReader.readIfSet(0x100, 4, 31175);
		propReader.readIfSet(0x200, 4, 31180);
		propReader.readIfSet(0x400, 4, 31185);
		propReader.readIfSet(0x800, 4, 31190);
		propReader.readIfSet(0x1000, 4, 31195);
		propReader.readIfSet(0x2000, 2, 31070);
		propReader.readIfSet(0x4000, 1, 31045); 

		// Bit 0x8 is read last, not in bit order, because the writer puts the 8-byte value after a
		// 4-byte alignment.
		propReader.readAlignedIfSet(0x8, 8, 31025);
        
		// Extra data for 31070 follows the aligned block, so it can only be read once every
		// fixed-width property has been consumed.
		if ((flags & 0x2000) != 0)
			propReader.readExtraData(31070);
	}

	@Override
	final int write(RecordWriter writer) throws Exception
	{
		// Saved so the flags can be placed relative to the record start and the byte count can be
		// returned.
		int startPos = (int)writer.getStream().getPosition();
        
		writer.writeInt16((short)0x200);
		writer.writeNumber(2, 1);
		writer.writeNumber(4, 1);

		PropertyWriter propWriter = new PropertyWriter(writer, properties);
		// Built up as each property is written, so the mask is only complete after the last
		// `writeIfPresent` call.
		int flags = 0;
		flags |= propWriter.writeIfPresent(31000, 4) ? 0x1 : 0;
		flags |= propWriter.writeIfPresent(31005, 4) ? 0x2 : 0;
		flags |= propWriter.writeIfPresent(31010, 4) ? 0x4 : 0;

		flags |= propWriter.writeIfPresent(31160, 4) ? 0x20 : 0;
		flags |= propWriter.writeIfPresent(31165, 4) ? 0x40 : 0;
		flags |= propWriter.writeIfPresent(31170, 4) ? 0x80 : 0;
		flags |= propWriter.writeIfPresent(31175, 4) ? 0x100 : 0;
		flags |= propWriter.writeIfPresent(31180, 4) ? 0x200 : 0;
		flags |= propWriter.writeIfPresent(31185, 4) ? 0x400 : 0;
		flags |= propWriter.writeIfPresent(31190, 4) ? 0x800 : 0;
		flags |= propWriter.writeIfPresent(31195, 4) ? 0x1000 : 0;

		flags |= propWriter.writeIfPresent(31070, 2) ? 0x2000 : 0;
		flags |= propWriter.writeIfPresent(31045, 1) ? 0x4000 : 0;
        
		propWriter.align(4);
		flags |= propWriter.writeIfPresent(31025, 8) ? 0x8 : 0;
        
		// Pads the fixed block to a 4-byte boundary before the flags are placed and any extra data
		// is written.
		propWriter.align(4);

		propWriter.writeFlags(startPos, flags);

		if ((flags & 0x2000) != 0)
		{
			propWriter.writeExtraData(getExtraData());
		}

		// Returns the number of bytes this call wrote, header included.
		return (int)(writer.getStream().getPosition() - startPos);
	}

	@Override
	public final int getType()
	{
		return 5;
	}

	@Override
	final int getHeaderSize()
	{
		return 16;
	}

	@Override
	protected final String getClsidVirtual()
	{
		return "79176fb0-b7f2-11ce-97ef-00aa006d2776";
	}
}
