/*
 * Reads a device table from a big-endian font stream into a list of small packed delta values, one
 * per size from the start size to the end size, and returns them by size. load must run before
 * getValue can return anything but zero. It seeks to the table's own offset, rejects an end size
 * below the start size or a delta format outside 1 to 3, and then unpacks the words that follow.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Device table holding one delta value per size from start size to end size.
 */
public class DeviceTable extends FontTable
{
	private List<Byte> values = new List<Byte>();
	private int startSize;
	private int endSize;
	private int deltaFormat;
	
	public DeviceTable(long offset)
	{
		super(offset);
	}
	public final int getStartSize()
	{
		return this.startSize;
	}

	/**
	 * Sizes outside startSize..endSize, and a table whose values were never loaded, give 0.
	 * Otherwise the index is size minus startSize, so with startSize 10, size 12 reads the third
	 * value.
	 */
	public final byte getValue(int size)
	{
		if (size >= this.startSize && size <= this.endSize)
		{
			if (values.size() == 0)
				return 0;
			else
				return values.get_Item(size - this.getStartSize());
		}

		return 0;
	}
	
	@Override
	public void load(BigEndianReader reader)
	{
        reader.seek(this.offset & 0xffffffffL);
        this.startSize = reader.readUnsignedShort() & 0xffff;
        this.endSize = reader.readUnsignedShort() & 0xffff;
        if (this.endSize < this.startSize)
        {
            throw new FontLoadException(StringHelper.format(
                "incorrect size values for device table StartSize = {0} EndSize={1}",
                new Object[] { Integer.valueOf(this.startSize), Integer.valueOf(this.endSize) }));
        }

		int df = reader.readUnsignedShort() & 0xffff;
        if (df < 1 || df > 3)
        {
            throw new FontLoadException(StringHelper.format(
                "incorrect DeltaFormat = {0} for device table",
                new Object[] { Integer.valueOf(df) }));
        }

        this.deltaFormat = df;

		// bits per delta value: 2, 4 or 8
		int deltaExp = ObjectCasts.castToInt(MathHelper.pow(2.0, df), 14);
        // Each 16-bit word holds 16 / bits values, so format 2 gives 4-bit values, four per word.
        // With sizes 10 to 14 (count 5), the first word yields four values and the second word
        // yields only one, through the else branch, so the list never grows past count.
        int count = this.endSize - this.startSize + 1;
        int sample = 16 / deltaExp;
        while (this.values.size() < count)
        {
            int val = reader.readUnsignedShort();
            if (count > this.values.size() + sample)
            {
                for (int s = 0; s < sample; s++)
                {
                    this.values.addItem(OpenTypeUtils.extractBits(val, s * deltaExp, deltaExp));
                }
            }
            else
            {
                int rem = count - this.values.size();
                for (int s = 0; s < rem; s++)
                {
                    this.values.addItem(OpenTypeUtils.extractBits(val, s * deltaExp, deltaExp));
                }
            }
        }
	}
}
