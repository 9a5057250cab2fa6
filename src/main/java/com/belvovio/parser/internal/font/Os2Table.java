/*
 * Decodes an OS/2 table from a BinaryReader positioned at its start. The constructor reads every
 * field in stored order and exposes them as public fields. The code page ranges are read only when
 * the version is at least 1, and the x-height through maxContext fields only from version 2.
 * Otherwise those fields stay zero. getCompositeFlags repacks four fsSelection bits into a
 * separate bit set.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.fonts.BinaryReader;

///
/// Represents OS/2 TrueType/OpenType table.
///
public class Os2Table   
{
	public int version;
	public short avgCharWidth;
	public int weightClass;
	public int widthClass;
	public int fsType;
	public short subscriptXSize;
	public short subscriptYSize;
	public short subscriptXOffset;
	public short subscriptYOffset;
	public short superscriptXSize;
	public short superscriptYSize;
	public short superscriptXOffset;
	public short superscriptYOffset;
	public short strikeoutSize;
	public short strikeoutPosition;
	public short familyClass;
	public byte[] panose;
	public long unicodeRange1;
	public long unicodeRange2;
	public long unicodeRange3;
	public long unicodeRange4;
	public byte[] vendorId;
	public int fsSelection;
	public int firstCharIndex;
	public int lastCharIndex;
	public short typoAscender;
	public short typoDescender;
	public short typoLineGap;
	public int winAscent;
	public int winDescent;
	public long codePageRange1;
	public long codePageRange2;
	public short xHeight;
	public short capHeight;
	public int defaultChar;
	public int breakChar;
	public int maxContext;
	
	public final int getCompositeFlags()   
	{
		int flags = 0;
		// Each bit moves to a new position: 0x01 to 0x0002, 0x02 to 0x0004, 0x10 to 0x0008 and
		// 0x20 to 0x0001. Other bits are dropped. Example: fsSelection 0x21 gives 0x0003.
		flags |= ((fsSelection & 0xFFFF & 0x01) != 0) ? 0x0002 : 0;
		flags |= ((fsSelection & 0xFFFF & 0x02) != 0) ? 0x0004 : 0;
		flags |= ((fsSelection & 0xFFFF & 0x10) != 0) ? 0x0008 : 0;
		flags |= ((fsSelection & 0xFFFF & 0x20) != 0) ? 0x0001 : 0;
		return flags;
	}
	
	public Os2Table(BinaryReader reader)
	{
		// Field order must follow the stored layout, since each read advances the reader.
		// Reordering would shift every later field.
		this.version = reader.readUnsignedInt();
		this.avgCharWidth = reader.readShort();
		this.weightClass = reader.readUnsignedInt();
		this.widthClass = reader.readUnsignedInt();
		this.fsType = reader.readUnsignedInt();
		this.subscriptXSize = reader.readShort();
		this.subscriptYSize = reader.readShort();
		this.subscriptXOffset = reader.readShort();
		this.subscriptYOffset = reader.readShort();
		this.superscriptXSize = reader.readShort();
		this.superscriptYSize = reader.readShort();
		this.superscriptXOffset = reader.readShort();
		this.superscriptYOffset = reader.readShort();
		this.strikeoutSize = reader.readShort();
		this.strikeoutPosition = reader.readShort();
		this.familyClass = reader.readShort();
		this.panose = reader.readBytes(10);
		this.unicodeRange1 = reader.readLong();
		this.unicodeRange2 = reader.readLong();
		this.unicodeRange3 = reader.readLong();
		this.unicodeRange4 = reader.readLong();
		this.vendorId = reader.readBytes(4);
		this.fsSelection = reader.readUnsignedInt();
		this.firstCharIndex = reader.readUnsignedInt();
		this.lastCharIndex = reader.readUnsignedInt();
		this.typoAscender = reader.readShort();
		this.typoDescender = reader.readShort();
		this.typoLineGap = reader.readShort();
		this.winAscent = reader.readUnsignedInt();
		this.winDescent = reader.readUnsignedInt();
		
		// Only the low 16 bits of version are compared, so the version checks below depend on that
		// value alone.
		if ((0xFFFF & version) >= 1)
		{
			this.codePageRange1 = reader.readLong();
			this.codePageRange2 = reader.readLong();
		}
		else
		{
			// With version 0, nothing more is read and both ranges are zero.
			this.codePageRange1 = 0;
			this.codePageRange2 = 0;
		}
		
		if ((0xFFFF & version) >= 2)
		{
			this.xHeight = reader.readShort();
			this.capHeight = reader.readShort();
			this.defaultChar = reader.readUnsignedInt();
			this.breakChar = reader.readUnsignedInt();
			this.maxContext = reader.readUnsignedInt();
		}
	}
}
