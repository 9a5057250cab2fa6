/*
 * Decodes a StyleRecord from slot 0 as a fixed sequence: four masked bytes, three shorts, two more
 * masked bytes, and a border read by ColorMatrixReader. A font is read by ImageReader2 only when
 * isVisible holds.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ColorMatrixReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ImageReader2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.StyleRecord;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class HeaderHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		StyleRecord style = new StyleRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		style.setA(TypeHelper.maskBits(Byte.valueOf(reader.readByte()), 6));
		style.setB(TypeHelper.maskBits(Byte.valueOf(reader.readByte()), 6));
		style.setC(TypeHelper.maskBits(Byte.valueOf(reader.readByte()), 6));
		style.setD(TypeHelper.maskBits(Byte.valueOf(reader.readByte()), 6));
		style.setE(reader.readShort());
		style.setF(reader.readShort());
		style.setG(reader.readShort());
		style.setH(TypeHelper.maskBits(Byte.valueOf(reader.readByte()), 6));
		style.setI(TypeHelper.maskBits(Byte.valueOf(reader.readByte()), 6));
		style.setBorder(ColorMatrixReader.read(reader));
		// When isVisible is false nothing more is read, and the stream is left just after the
		// border.
		if (style.isVisible())
		{
			style.setFont(ImageReader2.read(reader));
		}
		records[0]=style;
		return true;
	}
}
