/*
 * Turns an ActiveXControl into a byte array: a 16-byte class id followed by one or more
 * size-prefixed property blocks whose layout depends on the control type, with the stored data
 * returned as-is for type 12 and null for type 11. Each block opens with writeHeader, which leaves
 * a 2-byte size hole, and closes with writeFooter or writeFont, which seek back and fill that hole
 * from blockSize. Ints and shorts are aligned within the block. Strings and width/height go to the
 * latter list and are written inside the block after its fixed part. Picture data goes to the
 * former list and is written after the block, so the calls alignPosition, flushDeferredBlocks,
 * footer and writeExtraBlocks must keep that order.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.core.BitConverter;
import com.belvovio.parser.internal.chart.layout.system.core.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.system.core.io.BiffStream;

import java.util.ArrayList;

class ControlSerializer
{
	/**
	 * Output for one serialize call; serialize creates a new one for each control that is not raw.
	 */
	private BiffStream stream;
	/**
	 * Bytes written to the current block so far, counting its 4-byte header; writeHeader resets it
	 * to 4, alignment is computed from it, and footers derive the size field from it as blockSize
	 * - 4.
	 */
	private int blockSize;
	private ActiveXControl control;
	/**
	 * Data that belongs inside the current block but after its fixed-size fields (string bytes
	 * with their padding, width and height); flushDeferredBlocks writes and clears it.
	 */
	private ArrayList latter;
	/**
	 * Picture and mouse icon data that writeExtraBlocks writes after the block's footer, so it is
	 * never counted in blockSize.
	 */
	private ArrayList former;
	/**
	 * Zero-filled arrays of 1, 2 and 3 bytes that pad string data; index 0 stays null and
	 * writeString never reads it.
	 */
	private byte[][] paddings;

	ControlSerializer(ActiveXControl control)
	{
		this.control = control;
	}

	byte[] serialize() throws Exception
	{
		switch (control.getType())
		{
			// Type 11 yields no bytes at all, and type 12 hands back its stored data unchanged.
			case 11:
				return null;

			case 12:
				{
					UnknownControl unknown = (UnknownControl)control;
					return unknown.data;
				}

			default:
				// All state is rebuilt on every call, so serialize can run again on the same
				// control.
				stream = new BiffStream();
				latter = new ArrayList();
				former = new ArrayList();
				paddings = new byte[4][];
				paddings[1] = new byte[1];
				paddings[2] = new byte[2];
				paddings[3] = new byte[3];
				// guid
				stream.write(control.classId, 0, 16);
				// Types not listed here get only the class id.
				switch (control.getType())
				{
					case 0:
					case 7:
						writeProperties();
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 6:
					case 9:
						writeFormProperties();
						break;
					case 5:
					case 10:
						writeSheetProperties();
						break;
					case 8:
						writeListProperties();
						break;
				}
				stream.flush();
				return stream.toArray();
		}
	}

	/**
	 * Main block for types 0 and 7: the mask goes out as stored, then each set property in a fixed
	 * order that is not bit order, so a reader must follow the same sequence. Type 7 adds border
	 * color, border style and special effect, the last two widened to shorts from their low byte.
	 * The font block comes after the extra picture blocks.
	 */
	private void writeProperties() throws Exception
	{
		ControlProperties props = control.properties;
		// header
		writeHeader();
		// mask
		writeInt(control.propertyMask);
		if (control.isPropertySet(3))
			writeInt(props.foreColor);
		if (control.isPropertySet(4))
			writeInt(props.backColor);
		if (control.isPropertySet(14))
			writeInt(props.variousPropertyBits);
		if (control.isPropertySet(16))
			writeString(props.caption);
		if (control.isPropertySet(12))
			writeInt(props.picturePosition);
		if (control.isPropertySet(8))
			writeLinks();
		if (control.isPropertySet(5))
			writeByte(props.mousePointer);
		if (control.getType() == 7)
		{
			if (control.isPropertySet(2))
				writeInt(props.borderColor);
			if (control.isPropertySet(1))
				writeShort((short)(props.borderStyle & 0xff));
			if (control.isPropertySet(7))
				writeShort((short)(props.specialEffect & 0xff));
		}
		if (control.isPropertySet(9))
			writeBlock(props.picture);
		if (control.isPropertySet(0))
			writeShort((short)props.accelerator);
		if (control.isPropertySet(15))
			writeBlock(props.mouseIcon);
		// fill self with zeroes
		alignPosition();
		// write addtional blocks
		flushDeferredBlocks();
		// size
		writeFooter();
		// write extra blocks
		writeExtraBlocks();
		// write font
		writeFont();

	}

	/**
	 * Property 41 (the group name) is kept out of the first mask word: its bit is cleared there
	 * and a second mask word of 1 signals it instead. For example, with that bit set, the first
	 * word goes out without it, the second word is 1, and groupName is the last property written.
	 * After the font block, writeOptionalProperties may add one more block.
	 */
	private void writeFormProperties() throws Exception
	{
		ExtendedControlProperties props = (ExtendedControlProperties)control.properties;
		// header
		writeHeader();
		// mask
		int i = control.propertyMask;
		boolean clip = false;
		int mask = ExtendedControlProperties.getPropertyMask(41);
		if ((i & mask) != 0)
		{
			i = i & ~mask;
			clip = true;
		}
		writeInt(i);
		// second mask word
		writeInt(clip ? 1 : 0);

		if (control.isPropertySet(14))
			writeInt(props.variousPropertyBits);
		if (control.isPropertySet(4))
			writeInt(props.backColor);
		if (control.isPropertySet(3))
			writeInt(props.foreColor);
		if (control.isPropertySet(25))
			writeInt(props.maxLength);
		if (control.isPropertySet(1))
			writeByte(props.borderStyle);
		if (control.isPropertySet(26))
			writeByte(props.scrollBars);
		if (control.isPropertySet(27))
			writeByte(props.displayStyle);
		if (control.isPropertySet(5))
			writeByte(props.mousePointer);
		if (control.isPropertySet(8))
			writeLinks();
		if (control.isPropertySet(28))
			writeShort((short)props.passwordChar);
		if (control.isPropertySet(29))
			writeInt(props.listWidth);
		if (control.isPropertySet(30))
			writeShort((short)props.boundColumn);
		if (control.isPropertySet(31))
			writeShort((short)props.textColumn);
		if (control.isPropertySet(32))
			writeShort((short)props.columnCount);
		if (control.isPropertySet(33))
			writeShort((short)props.listRows);
		if (control.isPropertySet(34))
			writeShort((short)props.columnInfoCount);
		if (control.isPropertySet(35))
			writeByte(props.matchEntry);
		if (control.isPropertySet(36))
			writeByte(props.listStyle);
		if (control.isPropertySet(37))
			writeByte(props.showDropButtonWhen);
		if (control.isPropertySet(38))
			writeByte(props.dropButtonStyle);
		if (control.isPropertySet(39))
			writeByte(props.multiSelect);
		if (control.isPropertySet(40))
			writeString(props.value);
		if (control.isPropertySet(16))
			writeString(props.caption);
		if (control.isPropertySet(12))
			writeInt(props.picturePosition);
		if (control.isPropertySet(2))
			writeInt(props.borderColor);
		// Special effect is a full int here, a byte in writeListProperties and a short for type 7.
		if (control.isPropertySet(7))
			writeInt(props.specialEffect & 0xff);
		if (control.isPropertySet(15))
			writeBlock(props.mouseIcon);
		if (control.isPropertySet(9))
			writeBlock(props.picture);
		if (control.isPropertySet(0))
			writeShort((short)props.accelerator);
		if (control.isPropertySet(41))
			writeString(props.groupName);

		// fill self with zeroes
		alignPosition();
		// write addtional blocks
		flushDeferredBlocks();
		// size
		writeFooter();
		// write extra blocks
		writeExtraBlocks();
		// write font
		writeFont();
		// write optional properties
		writeOptionalProperties();
	}

	/**
	 * Adds a column info block only when a column width is present (not -1) and property 42 is
	 * set; the block has its own header and footer, so its size covers just the two ints.
	 */
	private void writeOptionalProperties() throws Exception
	{
		ExtendedControlProperties props = (ExtendedControlProperties)control.properties;
		if (props.columnWidth != -1)
		{
			if (props.hasProperty(42))
			{
				writeHeader();
				writeInt(props.columnInfoMask);
				writeInt(props.columnWidth);
				writeFooter();
			}
		}
	}

	/**
	 * Type 8 layout; unlike the other layouts it ends after the extra blocks, with no font block.
	 */
	private void writeListProperties() throws Exception
	{
		ControlProperties props = control.properties;
		// header
		writeHeader();
		// mask
		writeInt(control.propertyMask);
		if (control.isPropertySet(2))
			writeInt(props.borderColor);
		if (control.isPropertySet(4))
			writeInt(props.backColor);
		if (control.isPropertySet(1))
			writeByte(props.borderStyle);
		if (control.isPropertySet(5))
			writeByte(props.mousePointer);
		if (control.isPropertySet(6))
			writeByte(props.pictureSizeMode);
		if (control.isPropertySet(7))
			writeByte(props.specialEffect);
		if (control.isPropertySet(8))
			writeLinks();
		if (control.isPropertySet(9))
			writeBlock(props.picture);
		if (control.isPropertySet(10))
			writeByte(props.pictureAlignment);
		if (control.isPropertySet(14))
			writeInt(props.variousPropertyBits);
		if (control.isPropertySet(15))
			writeBlock(props.mouseIcon);
		// fill self with zeroes
		alignPosition();
		// write addtional blocks
		flushDeferredBlocks();
		// size
		writeFooter();
		// write extra blocks
		writeExtraBlocks();
	}

	/**
	 * Types 5 and 10 share this layout. For type 10 the mouse pointer follows the links, and large
	 * change and proportional thumb are written. For type 5 the pointer comes last, after the
	 * mouse icon marker.
	 */
	private void writeSheetProperties() throws Exception
	{
		ListControlProperties props = (ListControlProperties)control.properties;
		// header
		writeHeader();
		// mask
		writeInt(control.propertyMask);
		if (control.isPropertySet(3))
			writeInt(props.foreColor);
		if (control.isPropertySet(4))
			writeInt(props.backColor);
		if (control.isPropertySet(14))
			writeInt(props.variousPropertyBits);
		if (control.isPropertySet(8))
			writeLinks();
		if (control.getType() == 10)
		{
			if (control.isPropertySet(5))
				writeByte(props.mousePointer);
		}
		if (control.isPropertySet(43))
			writeInt(props.minimum);
		if (control.isPropertySet(44))
			writeInt(props.maximum);
		if (control.isPropertySet(45))
			writeInt(props.position);
		if (control.isPropertySet(46))
			writeInt(props.previousEnabled);
		if (control.isPropertySet(47))
			writeInt(props.nextEnabled);
		if (control.isPropertySet(48))
			writeInt(props.smallChange);
		if (control.getType() == 10)
		{
			if (control.isPropertySet(49))
				writeInt(props.largeChange);
		}
		// Orientation 3 is stored as -1; any other value is written as its low byte,
		// zero-extended.
		if (control.isPropertySet(50))
			writeInt(props.orientation == 3 ? -1 : (props.orientation & 0xff));
		if (control.getType() == 10)
		{
			if (control.isPropertySet(51))
				writeShort((short)props.proportionalThumb);
		}
		if (control.isPropertySet(52))
			writeInt(props.delay);
		if (control.isPropertySet(15))
			writeBlock(props.mouseIcon);
		if (control.getType() == 5)
		{
			if (control.isPropertySet(5))
				writeByte(props.mousePointer);
		}
		// fill self with zeroes
		alignPosition();
		// write addtional blocks
		flushDeferredBlocks();
		// size
		writeFooter();
		// write extra blocks
		writeExtraBlocks();
		// write font
		writeFont();
	}

	/**
	 * The font mask depends on which fields get written, so a placeholder int of 0 goes first and
	 * is patched at the end together with the size. Effects are packed into one int (bold 1,
	 * italic 2, underline 4, strikeout 8) and written only when non-zero. Paragraph alignment
	 * comes from the control's properties, not from the font.
	 */
	private void writeFont() throws Exception
	{
		int mask;
		Font font = control.getFont();
		// header
		writeHeader();
		// mask
		writeInt(0);
		mask = 0;

		if (font.isSpecified(2))
		{
			writeString(font.getName());
			mask |= BitUtils.getMask(17);
		}

		int i = 0;
		if (font.isBold())
			i |= 1;
		if (font.isItalic())
			i |= 2;
		if (font.getUnderline() != 0)
			i |= 4;
		if (font.isStrikeout())
			i |= 8;

		if (i != 0)
		{
			writeInt(i);
			mask |= BitUtils.getMask(18);
		}

		if (font.isSpecified(1))
		{
			writeInt(font.getRawHeight());
			mask |= BitUtils.getMask(19);
		}

		if (font.isSpecified(10))
		{
			writeByte((byte)font.getCharset());
			mask |= BitUtils.getMask(20);
		}

		if (font.isSpecified(9))
		{
			writeByte(font.pitchAndFamily);
			mask |= BitUtils.getMask(21);
		}

		if (control.properties.paragraphAlign != 0)
		{
			writeByte(control.properties.paragraphAlign);
			mask |= BitUtils.getMask(22);
		}

		if (font.isSpecified(4))
		{
			writeShort((short)font.getWeight());
			mask |= BitUtils.getMask(23);
		}

		// fill self with zeroes
		alignPosition();
		// write addtional blocks
		flushDeferredBlocks();
		// write size
		stream.seek(-(blockSize - 2), 1);
		// After the seek the stream sits on the size field at offset 2, and writing it leaves the
		// stream at offset 4, over the placeholder mask; the last seek returns to the block end.
		// With blockSize 16: back 14, size 12, mask at offsets 4 to 7, then forward 8 to offset
		// 16.
		stream.write(BitConverter.getBytes((short)(blockSize - 4)), 0, 2);
		// write mask
		stream.write(BitConverter.getBytes(mask), 0, 4);
		// write size
		stream.seek(blockSize - 8, 1);
	}

	/**
	 * Starts a block with the bytes 0 and 2 and skips the 2-byte size field, which is filled once
	 * the length is known.
	 */
	private void writeHeader() throws Exception
	{
		stream.writeByte((byte)0);
		stream.writeByte((byte)2);
		// empty size of block
		stream.seek((long)2, 1);
		blockSize = 4;
	}

	/**
	 * From the block end, going back blockSize - 2 reaches the size field; after writing it the
	 * stream is at offset 4, so skipping blockSize - 4 returns to the end. For blockSize 12: back
	 * 10, write 8, forward 8.
	 */
	private void writeFooter() throws Exception
	{
		stream.seek(-(blockSize - 2), 1);
		stream.write(BitConverter.getBytes((short)(blockSize - 4)), 0, 2);
		stream.seek(blockSize - 4, 1);
	}

	/**
	 * Width and height are not written in place; they are queued and land inside the block after
	 * alignPosition, where flushDeferredBlocks still counts them.
	 */
	private void writeLinks()
	{
		ListHelper.add(latter, BitConverter.getBytes(control.properties.width));
		ListHelper.add(latter, BitConverter.getBytes(control.properties.height));
	}

	/**
	 * Writes a -1 short as the in-block marker and defers the data to the extra blocks that follow
	 * the footer.
	 */
	private void writeBlock(byte[] block) throws Exception
	{
		writeShort((short)-1);
		ListHelper.add(former, block);
	}

	/**
	 * Each queued picture follows the block as the picture GUID, a 4-byte marker, a 4-byte length
	 * and the data, in the order writeBlock queued them.
	 */
	private void writeExtraBlocks() throws Exception
	{
		for (byte[] block : (ArrayList<byte[]>)former)
		{
			// GUID
			stream.write(BitUtils.PICTURE_GUID, 0, 16);
			// marker
			stream.write(BitConverter.getBytes(29804), 0, 4);
			stream.write(BitConverter.getBytes(block.length), 0, 4);
			stream.write(block, 0, block.length);
		}
	}

	/**
	 * Adds each queued array to blockSize so the footer includes it, and skips null entries.
	 * Clearing matters because writeFont reuses the list, and without it the main block's strings
	 * would be written again inside the font block.
	 */
	private void flushDeferredBlocks() throws Exception
	{
		for (byte[] block : (ArrayList<byte[]>)latter)
		{
			if (block == null)
				continue;

			stream.write(block, 0, block.length);
			blockSize += block.length;
		}
		latter.clear();
	}

	/**
	 * Aligns relative to the block start by skipping the padding BitUtils.getPadding gives for
	 * blockSize and 4, so blockSize grows by that padding plus 4.
	 */
	private void writeInt(int value) throws Exception
	{
		int i = BitUtils.getPadding(blockSize, 4);
		if (i != 0)
		{
			stream.seek(i, 1);
			blockSize += i;
		}
		stream.write(BitConverter.getBytes(value), 0, 4);
		blockSize += 4;
	}

	private void alignPosition() throws Exception
	{
		int padding = BitUtils.getPadding(blockSize, 4);
		if (padding != 0)
		{
			stream.seek(padding, 1);
			blockSize += padding;
		}
	}

	/**
	 * Same as writeInt but with 2-byte alignment.
	 */
	private void writeShort(short value) throws Exception
	{
		int i = BitUtils.getPadding(blockSize, 2);
		if (i != 0)
		{
			stream.seek(i, 1);
			blockSize += i;
		}
		stream.write(BitConverter.getBytes(value), 0, 2);
		blockSize += 2;
	}

	/**
	 * Single bytes are written with no alignment.
	 */
	private void writeByte(byte value) throws Exception
	{
		stream.writeByte(value);
		blockSize++;
	}

	/**
	 * Only the length word is written in place; the encoded bytes go to latter, followed by the
	 * padding array picked by BitUtils.getPadding(arr.length, 4). A string encoded at one byte per
	 * character stores its character count with the high bit set, e.g. 5 characters give
	 * 0x80000005. Otherwise the count is doubled, e.g. 5 characters give 10.
	 */
	private void writeString(String text) throws Exception
	{
		byte[] arr = StringCodec.encode(text);
		boolean isCompressed = (arr.length == text.length());
		int size = text.length();
		// the high bit marks a single-byte string, otherwise the size is in bytes
		if (isCompressed)
			size |= 0x80000000;
		else
			size = size + size;
		writeInt(size);
		ListHelper.add(latter, arr);
		int mod = BitUtils.getPadding(arr.length, 4);
		if (mod != 0)
			ListHelper.add(latter, paddings[mod]);
	}
}
