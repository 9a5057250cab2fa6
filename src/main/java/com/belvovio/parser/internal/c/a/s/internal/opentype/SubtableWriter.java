/*
 * Serializes the count, offset size, offset array and data bytes of an OutlineData to a
 * DataWriter, in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class SubtableWriter {
	private DataWriter output;

	public SubtableWriter(DataWriter output) {
		this.output = output;
	}

	// Writes the count, then the offset size, offsets and data when not empty.
	final void writeSubtable(OutlineData glyphData) {
		output.write(ObjectCasts.toUInt16(Integer.valueOf(glyphData.getCount()),
				9));
		if (glyphData.getCount() > 0) {
			output.writeByte(glyphData.getOffSize());
			// Writes count + 1 offsets, one more than the count, so a count of 3 gives 4 offsets;
			// with a count of 0 only the count itself is written.
			for (int i = 0; i <= glyphData.getCount(); i++) {
				output.writeOffset(ObjectCasts.toInt32(
						Byte.valueOf(glyphData.getOffSize()), 6),
						glyphData.getOffsets()[i]);
			}
			for (int i = 0; i < glyphData.getData().length; i++) {
				output.write(glyphData.getData()[i]);
			}
		}
	}

}
