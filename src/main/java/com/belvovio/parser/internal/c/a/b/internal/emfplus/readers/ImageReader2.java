/*
 * Reads an integer value and a type index, then reads image data or image attributes depending on
 * that index.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.RecordBase;
import com.belvovio.parser.internal.drawing.model.ReferenceRecord;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ImageReader2
{
	public static ReferenceRecord readImage(ContextReader reader)
	{
		ReferenceRecord refRecord = new ReferenceRecord();

		refRecord.setValue(IntegerValueReader.readIntegerValue(reader));
		refRecord.setIndex(reader.readInt());

		RecordBase imageData = null;
		// Index 0 reads image data and index 1 reads attributes. Any other index leaves the target
		// null and reads no more bytes.
		switch(refRecord.getIndex())
		{
			case 0x00000000:
				imageData = ImageDataReader.read(reader); break;
			case 0x00000001:
				imageData = ImageAttributesReader.read(reader); break;
		}

		refRecord.setTarget(imageData);

		return refRecord;
	}
}
