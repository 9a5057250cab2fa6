/*
 * Holds a palette object read from a 32-bit record: its handle and one entry per 32-bit value,
 * with the count taken from the record. It reports type 10, which DeviceContext.selectObject
 * accepts without changing any state.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

public class Palette implements GdiObject {
    private int handle;
    private PaletteEntry[] entries;

	public final void readPalette(Int32RecordReader reader)
	{
		handle = reader.readInt32();
		reader.readInt16();
		short count = reader.readInt16();
		entries = new PaletteEntry[count];
		for (int index = 0; index < count; index++)
		{
			entries[index] = new PaletteEntry(reader.readInt32());
        }
    }

    @Override
    public final int getHandle()
    {
        return this.handle;
    }

    @Override
    public final void setHandle(int value)
    {
        this.handle = value;
    }

    @Override
    public final int getType()
    {
        return 10;
    }
}
