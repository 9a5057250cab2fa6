/*
 * Fills an ArrayRecord, built from the record in slot 0, with Rectangle2 items read from the
 * stream. The number of items comes from the record's value rather than the stream. The record's
 * flag decides whether each item is stored as four masked signed bytes or as four shorts.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.ArrayRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.Array;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ColorTableHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		ArrayRecord array = new ArrayRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		// The array is sized by array.getValue(), so no bytes are consumed to learn the count.
		Rectangle2[] block = (Rectangle2[]) Array.unboxing(Array.createInstance(TypeHelper
				.getClassType(Rectangle2.class), array.getValue()));
		// In the flagged layout each byte is boxed and passed through maskBitsSigned with the
		// argument 6 before being stored. The fields are read in the order X, Y, width, height.
		if (array.isFlagged())
		{
			for (int i = 0; i < block.length; i++)
			{
				block[i].setX(TypeHelper.maskBitsSigned(Byte.valueOf(reader.readByte()), 6));
				block[i].setY(TypeHelper.maskBitsSigned(Byte.valueOf(reader.readByte()), 6));
				block[i].setWidth(TypeHelper.maskBitsSigned(Byte.valueOf(reader.readByte()), 6));
				block[i].setHeight(TypeHelper.maskBitsSigned(Byte.valueOf(reader.readByte()), 6));
			}
		}
		else
		{
			// The unflagged layout reads the same four fields in the same order, but as shorts.
			for (int i = 0; i < block.length; i++)
			{
				block[i].setX(reader.readShort());
				block[i].setY(reader.readShort());
				block[i].setWidth(reader.readShort());
				block[i].setHeight(reader.readShort());
			}
		}
		array.setItems(block);
		records[0]=array;
		return true;
	}
}
