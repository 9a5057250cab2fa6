/*
 * Reads and writes the binary property block of a command-button control. write takes a presence
 * mask from the output's length and sends each field through a PropertyWriter in a fixed order.
 * The caption and picture-position fields come after the others, and two references come at the
 * very end. read walks the same order with a PropertyReader, rebuilds the mask bit by bit from the
 * fields it finds, and returns the number of bytes it consumed. Both methods use the inherited
 * header and end with ChartWriterHelper.writeTail.
 */
package com.belvovio.parser.internal.core.api.words;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class CommandButtonControl extends Forms2OleControl
{
	CommandButtonControl(String caption)
	{
		super(caption, new WriterOptions());
		// Instance field initializers run after super(...) returns, so size already holds 72 by 18
		// here even though it is declared below.
		this.setSize(size);
	}
	
	private Dimension2 size = Dimension2.create(72.0, 18.0);
	
	@Override
	final void write(DataWriter output) throws Exception
	{
		output.beginWrite();
		output.endWrite();
		// The length is narrowed through long to int, which keeps its low 32 bits as the mask that
		// every later field test uses.
		int flags = (int)(long)output.readLength();

		PropertyWriter writer = new PropertyWriter(output, header);
		// The mask must be set before the first writeField call so that each call can check its
		// own bit.
		writer.flags = flags;
		
		int maskEnabled = 0x1;
		writer.writeField(maskEnabled, 4, 31000);
		
		int maskLocked = 0x2;
		writer.writeField(maskLocked, 4, 31005);
		
		int maskDefaultSize = 0x4;
		writer.writeField(maskDefaultSize, 4, 31010);
		
		int maskCaption = 0x8;
		// The caption's slot is reserved at this point in the order and filled in later by
		// writeFlag, after all the fixed-size fields.
		int fieldCaptionSize = writer.allocateField(maskCaption, 4);
		
		int maskForeColor = 0x10;
		writer.writeField(maskForeColor, 4, 31040);
		
		int maskWordWrap = 0x40;
		writer.writeField(maskWordWrap, 1, 31045);
		
		int maskBackColor = 0x80;
		writer.writeField(maskBackColor, 4, 31050);
		
		int maskTabIndex = 0x100;
		writer.writeField(maskTabIndex, 2, 31020);
		
		int maskShowToolTip = 0x200;
		writer.writeField(maskShowToolTip, 2, 31055);
		
		int maskIcon = 0x400;
		writer.writeField(maskIcon, 2, 31060);
		
		int maskPicture = 0x800;
		writer.writeField(maskPicture, 2, 31065);
		
		int maskMousePointer = 0x1000;
		writer.writeField(maskMousePointer, 2, 31070);
		
		// The first argument is the masked value, 0 or 8, not a boolean.
		writer.writeFlag(flags & maskCaption, fieldCaptionSize, 31015);
		
		int maskPicturePosition = 0x20;
		// This also passes the masked value, here 0 or 0x20.
		writer.writeValue(flags & maskPicturePosition, 8, 31025);

		writer.skip(4);
		
		// The icon reference is written before the mouse-pointer reference, and read consumes them
		// in that same order.
		if ((flags & maskIcon) != 0)
		{
			writer.writeRef(31060);
		}
		
		if ((flags & maskMousePointer) != 0)
		{
			writer.writeRef(31070);
		}
		
		ChartWriterHelper.writeTail(output, header);
	}

	@Override
	final int read(InputReader input) throws Exception
	{
		// The start position is kept so that the return value can be the number of bytes consumed.
		int pos = (int)input.getStream().position();
		input.writeShort((short)0x200);
		input.writeHeader(2, 1);
		input.writeHeader(4, 1);
		
		PropertyReader reader = new PropertyReader(input, header);
		
		long flags = 0;
		if (reader.hasFlag(31000, 4)) { flags |= 1; }
		if (reader.hasFlag(31005, 4)) { flags |= 2; }
		if (reader.hasFlag(31010, 4)) { flags |= 4; }
		// The caption is encoded here but only compared after the skip, where write placed it. For
		// example, if only the enabled field and the caption match, flags ends as 1 | 8 = 9.
		byte[] caption = reader.encode(this.getCaption());
		if (reader.hasFlag(31040, 4)) { flags |= 16; }
		if (reader.hasFlag(31045, 1)) { flags |= 64; }
		if (reader.hasFlag(31050, 4)) { flags |= 128; }
		if (reader.hasFlag(31020, 2)) { flags |= 256; }
		if (reader.hasFlag(31055, 2)) { flags |= 512; }
		if (reader.hasFlag(31060, 2)) { flags |= 1024; }
		if (reader.hasFlag(31065, 2)) { flags |= 2048; }
		if (reader.hasFlag(31070, 2)) { flags |= 4096; }
		
		reader.skip(4);
		if (reader.matches(caption, 4)) { flags |= 8; }
		if (reader.hasFlag(31025, 8)) { flags |= 32; }
		
		reader.skip(4);
		reader.readAll(pos, (int)flags);
		
		// Bit 0x400 reads the font reference and bit 0x1000 reads the text reference, in the same
		// order write emits them.
		if ((flags & 0x400) != 0) { reader.readRef(this.getFontRef()); };
		if ((flags & 0x1000) != 0) { reader.readRef(this.getTextRef()); };
		
		ChartWriterHelper.writeTail(input, header);
		return (int)(input.getStream().position() - pos);
	}
	
	@Override
	protected final String getClsidVirtual()
	{
		return "978c9e23-d4b0-11ce-bf2d-00aa003f40d0";
	}
	
	@Override
	public final int getType()
	{
		return 0x01;
	}
	
	@Override
	final int getHeaderSize()
	{
		return 21;
	}
}
