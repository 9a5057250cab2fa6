/*
 * An indexed record of type 4117 that carries a font name in a fixed 128-byte, zero-padded field
 * after a 32-bit index. Reading keeps the decoded text up to the first NUL as rawName and derives
 * name by removing single quotes. Writing uses rawName, so a quoted name round-trips unchanged.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.Encoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontNameRecord extends IndexedRecord2 {
	
	public FontNameRecord(ObjectContainer recordContainer) {
		super(recordContainer);		
		getHeader().setType(4117);
	}
	

	String rawName = null;
	String name = null;	
	
	@Override
	protected void read(StreamReader2 dataStream) {
		
		setIndex(dataStream.readInt32());
		
		// The first 4 bytes of the body held the index, so the rest of the header length is the
		// name field.
		byte[] buffer = dataStream.readBytes(getHeader().getLength() - 4);
		char[] chars = new Encoding().getChars(buffer);
		// Find where the zero-padded name ends.
		int realLength = 0;
		while (realLength < chars.length) {
			if (chars[realLength] == 0)
				break;

			realLength++;
		}

		rawName = StringHelper.newString(chars, 0, realLength);
		name = StringHelper.replace(rawName, "'", "");
	}	
		
	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt32(getIndex());
		byte[] buffer = new Encoding().getBytes(rawName);
		// Encoded names longer than 128 bytes are cut to 128, and shorter ones are zero-filled,
		// which keeps the body at the 4 + 128 bytes that getSize reports.
		int nameLength = buffer.length < 128 ? buffer.length : 128;
		int index;
		for (index = 0; index < nameLength; index++) {
			writer.writeByte(buffer[index]);
		}		
		while (index < 128) {
			writer.writeByte((byte) 0);
			index++;
		}
	}
		
	@Override
	public int getSize() {
		return Integer.BYTES + 128;
	}
	
	public final String getName() {
		return name;
	}
}
