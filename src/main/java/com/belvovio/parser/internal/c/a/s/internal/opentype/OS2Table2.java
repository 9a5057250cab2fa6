/*
 * Parses an 'OS/2' table in field order, with a layout set by its version. Version 0 ends after
 * winDescent at byte 78. Version 1 adds two 32-bit code-page ranges, for 86 bytes. Version 2 and
 * above add five 16-bit fields, for 96 bytes. Any length that does not match the version's layout
 * is rejected, and only the typo line gap can be written back to the raw data.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;

class OS2Table2 extends FontTable2
{

	private int version;
	private short averageCharWidth;
	private int weightClass;
	private int widthClass;
	private int fsType;
	private short subscriptXSize;
	private short subscriptYSize;
	private short subscriptXOffset;
	private short subscriptYOffset;
	private short superscriptXSize;
	private short superscriptYSize;
	private short superscriptXOffset;
	private short superscriptYOffset;
	private short strikeoutSize;
	private short strikeoutPosition;
	private short familyClass;
	private byte[] panose;
	private long unicodeRange1;
	private long unicodeRange2;
	private long unicodeRange3;
	private long unicodeRange4;
	private byte[] vendorId;
	private int fsSelection;
	private int firstCharIndex;
	private int lastCharIndex;
	private short typoAscender;
	private short typoLineGap;

	public final short getTypoLineGap()
	{
		return typoLineGap;
	}

	public final void setTypoLineGap(short value)
	{
		// Byte offset 72 is where typoLineGap sits in the table, after 72 bytes of earlier fields,
		// so the raw data and the cached field stay in step.
		writeField(72, value);
		typoLineGap = value;
	}

	private short typoDescender;
	private int winAscent;

	private int winDescent;

	private long codePageRange1;
	private long codePageRange2;

	private short xHeight;
	private short capHeight;
	private int defaultChar;
	private int breakChar;
	private int maxContext;

	public OS2Table2(byte[] data)
	{
		super("OS/2", data);

		ByteReader reader = new ByteReader(data);

		// Unsigned 16-bit fields are read into int and signed ones into short, so values such as
		// weightClass keep their full 0–65535 range.
		version = reader.readUInt16(); // v0
		averageCharWidth = reader.readInt16();
		weightClass = reader.readUInt16();
		widthClass = reader.readUInt16();
		fsType = reader.readUInt16();
		subscriptXSize = reader.readInt16();
		subscriptYSize = reader.readInt16();
		subscriptXOffset = reader.readInt16();
		subscriptYOffset = reader.readInt16();
		superscriptXSize = reader.readInt16();
		superscriptYSize = reader.readInt16();
		superscriptXOffset = reader.readInt16();
		superscriptYOffset = reader.readInt16();
		strikeoutSize = reader.readInt16();
		strikeoutPosition = reader.readInt16();
		familyClass = reader.readInt16();
		panose = new byte[10];
		for (int n = 0; n < panose.length; n++)
		{
			panose[n] = reader.readByte();
		}
		// Unsigned 32-bit ranges are kept in long so that values with the top bit set stay
		// positive.
		unicodeRange1 = reader.readUInt32();
		unicodeRange2 = reader.readUInt32();
		unicodeRange3 = reader.readUInt32();
		unicodeRange4 = reader.readUInt32();
		vendorId = new byte[4];
		for (int n = 0; n < vendorId.length; n++)
		{
			vendorId[n] = reader.readByte();
		}
		fsSelection = reader.readUInt16();
		firstCharIndex = reader.readUInt16();
		lastCharIndex = reader.readUInt16();
		typoAscender = reader.readInt16();
		typoDescender = reader.readInt16();
		typoLineGap = reader.readInt16();
		winAscent = reader.readUInt16();
		winDescent = reader.readUInt16();

		// Version 0 stops after winDescent; any version above 0 goes on to read the code-page
		// ranges.
		if (ObjectExtensions.toUInt16(Integer.valueOf(getVersion()), 8) > 0)
		{
			// v1
			codePageRange1 = reader.readUInt32();
			codePageRange2 = reader.readUInt32();
			// Versions 3 and up take this same branch and read no further fields, so their table
			// must be exactly 96 bytes.
			if (ObjectExtensions.toUInt16(Integer.valueOf(getVersion()), 8) > 1)
			{
				// v2
				xHeight = reader.readInt16();
				capHeight = reader.readInt16();
				defaultChar = reader.readUInt16();
				breakChar = reader.readUInt16();
				maxContext = reader.readUInt16();
			}
		}

		// For example, a version-1 table of 96 bytes fails, because reading stops at 86.
		if (reader.getPosition() != data.length)
		{
			throw new InvalidOperationException("Incorrect length of 'OS/2' table");
		}
	}

	public final int getVersion()
	{
		return version;
	}

}
