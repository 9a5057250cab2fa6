/*
 * A record of type 0x0FA5 whose body is a 2-byte leading field followed by a TextParagraphFormat,
 * which reads, writes and sizes itself. read and write must stay mirrored: the leading field is
 * discarded on read and always written as zero.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class ParagraphFormatAtom extends AtomRecord {
	
	public ParagraphFormatAtom() {
		super();
		getHeader().setType(0x0FA5);
	}
	
	
	/** Gets the paragraph format.	 */
	public final TextParagraphFormat getParagraphFormat() {
		return paragraphFormat;
	}
	/** This paragraph format */
	private TextParagraphFormat paragraphFormat = new TextParagraphFormat();
			
	/** Initializes the {@link TextParagraphFormat} with default values. */
	public final void initDefaults() {
		paragraphFormat.setAlign(new Nullable2<Integer>(0));
		paragraphFormat.setCharWrap((byte) 0x01);
		paragraphFormat.setWordWrap((byte) 0x01);
		paragraphFormat.setOverflow((byte) 0x01);
		paragraphFormat.setTextDirection(new Nullable2<Integer>(0));
		paragraphFormat.setMask(0x002E0400L);
	}

	/** Reads the fields from the specified reader.
	*
	* @param dataStream The reader. */
	@Override
	protected void read(StreamReader2 dataStream) {
		dataStream.readInt16();
		paragraphFormat.read(dataStream);
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt16((short) 0);
		paragraphFormat.write(writer);
	}
	
	@Override
	public int getSize() {
		// Two bytes for the leading field plus the format's own size, so a 10-byte format gives
		// 12.
		return Short.BYTES + paragraphFormat.getSize();
	}	
}
