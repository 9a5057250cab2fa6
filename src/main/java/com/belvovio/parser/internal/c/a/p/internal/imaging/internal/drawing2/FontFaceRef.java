/*
 * Holds the fields of a logical font and converts them to and from two fixed binary layouts. The
 * full layout is five 4-byte ints, eight single bytes and a 32-char UTF-16 name slot, 20 + 8 + 64
 * = 92 bytes. The compact layout has five 2-byte values, the same eight bytes and a 32-byte name
 * slot, 10 + 8 + 32 = 50 bytes. A compact name lands in faceName when no byte is negative and in
 * faceNameBytes otherwise, and writeCompact prefers faceNameBytes when it is set.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import java.awt.Font;
import java.util.Arrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

/**
 * Logical font description that can be read from and written to a full (92-byte)
 * or a compact (50-byte) binary record.
 */
public class FontFaceRef
{
	/**
	 * Size of the name slot, in chars for the full form and in bytes for the compact form; longer
	 * names are cut to this length.
	 */
	protected static final int faceNameLimit = 32;
	int height;
	int width;
	int escapement;
	int orientation;
	int weight;
	byte italic;
	byte underline;
	byte strikeOut;
	byte charSet;
	byte outPrecision;
	byte clipPrecision;
	byte quality;
	byte pitchAndFamily;
	String faceName;

	/**
	 * Raw compact-form name bytes, set by readCompact only when a name byte is negative; the Font
	 * constructor leaves them null.
	 */
	byte[]faceNameBytes;

	public FontFaceRef()
	{
	}

	public FontFaceRef(FontFaceRef fontFaceRef)
	{
		this.height = fontFaceRef.height;
		this.width = fontFaceRef.width;
		this.escapement = fontFaceRef.escapement;
		this.orientation = fontFaceRef.orientation;
		this.weight = fontFaceRef.weight;
		this.italic = fontFaceRef.italic;
		this.underline = fontFaceRef.underline;
		this.strikeOut = fontFaceRef.strikeOut;
		this.charSet = fontFaceRef.charSet;
		this.outPrecision = fontFaceRef.outPrecision;
		this.clipPrecision = fontFaceRef.clipPrecision;
		this.quality = fontFaceRef.quality;
		this.pitchAndFamily = fontFaceRef.pitchAndFamily;
		this.faceName = fontFaceRef.faceName;
		this.faceNameBytes = fontFaceRef.faceNameBytes;
	}


	/**
	 * Maps an AWT Font: height is the negated point size (12 pt gives -12), weight is 700 when
	 * bold and 0 otherwise, italic is 1 or 0, and every other numeric field is 0.
	 */
	public FontFaceRef(Font f)
	{
		this.height = -f.getSize();
		this.width = 0;

		this.escapement = 0;
		this.orientation = 0;
		this.weight = ((f.getStyle()&Font.BOLD)!=0)?700:0;

		this.italic = (byte)(((f.getStyle()&Font.ITALIC)!=0)?1:0);
		this.underline = 0;

		this.strikeOut =0;
		this.charSet = 0;
		
		this.outPrecision = 0;
		this.clipPrecision = 0;
		this.quality = 0;
		this.pitchAndFamily = 0;
		this.faceName = f.getFamily();
		this.faceNameBytes = null;
	}



	/**
	 * Reads a full record starting at offset and returns the number of bytes consumed, which is
	 * always 92.
	 */
	int read(byte[] data, int offset)
	{
		int stp = offset;
		this.height         = BinaryIo.readInt(data, offset); offset += 4;
		this.width          = BinaryIo.readInt(data, offset); offset += 4;
		this.escapement     = BinaryIo.readInt(data, offset); offset += 4;
		this.orientation    = BinaryIo.readInt(data, offset); offset += 4;
		this.weight         = BinaryIo.readInt(data, offset); offset += 4;
		this.italic         = data[offset++];
		this.underline      = data[offset++];
		this.strikeOut      = data[offset++];
		this.charSet        = data[offset++];
		this.outPrecision   = data[offset++];
		this.clipPrecision  = data[offset++];
		this.quality        = data[offset++];
		this.pitchAndFamily = data[offset++];

		// All 32 chars are read so that offset moves past the whole slot even when the name is
		// shorter.
		char[] chars = new char[faceNameLimit];
		for (int i = 0; i < faceNameLimit; i++)
		{
			chars[i] = BinaryIo.readChar(data, offset);
			offset += 2;
		}

		// The name ends at the first zero char; if none of the 32 chars is zero, all 32 are kept.
		int charsLen = 0;
		for (charsLen = 0; charsLen < faceNameLimit; charsLen++)
		{
			if (chars[charsLen] == 0)
			{
				break;
			}
		}
		if (charsLen < faceNameLimit)
		{
			char[] charsNew = new char[charsLen];
			for (int i = 0; i < charsLen; i++)
				charsNew[i] = chars[i];
			chars = charsNew;
		}

		this.faceName = new String(chars);

		return offset-stp;
	}

	int getRecordSize()
	{
		return 92;
	}

	/**
	 * Writes the full form and returns the offset just past it rather than a byte count; faceName
	 * must be non-null.
	 */
	int write(byte[] data, int offset)
	{
		BinaryIo.write(data, offset, this.height); offset += 4;
		BinaryIo.write(data, offset, this.width); offset += 4;
		BinaryIo.write(data, offset, this.escapement); offset += 4;
		BinaryIo.write(data, offset, this.orientation); offset += 4;
		BinaryIo.write(data, offset, this.weight); offset += 4;
		data[offset++] = this.italic;
		data[offset++] = this.underline;
		data[offset++] = this.strikeOut;
		data[offset++] = this.charSet;
		data[offset++] = this.outPrecision;
		data[offset++] = this.clipPrecision;
		data[offset++] = this.quality;
		data[offset++] = this.pitchAndFamily;

		// A 40-char name is cut to 32 chars, while a 10-char name is followed by 22 zero chars (44
		// bytes), so the slot is always fully written.
		int stringLen = this.faceName.length() < faceNameLimit ? this.faceName.length() : faceNameLimit;
		for (int i = 0; i < stringLen; i++)
		{
			BinaryIo.write(data, offset, this.faceName.charAt(i));
			offset += 2;
		}
		if (stringLen < faceNameLimit)
		{
			Arrays.fill(data, offset, offset + 2 * (faceNameLimit - stringLen), (byte)0);
		}

		offset += 2 * (faceNameLimit - stringLen);
		return offset;
	}

	/**
	 * Gets size of the compacted object
	 * 
	 * @return Size of the compacted object
	 */
	public int getCompactSize()
	{
		return 50;
	}

	/**
	 * Reads the compact form; the leading values are 2-byte shorts widened to int.
	 */
	public int readCompact(byte[] data, int offset)
	{
		int stp = offset;

		this.height = BinaryIo.readShort(data, offset); offset += 2;
		this.width = BinaryIo.readShort(data, offset); offset += 2;
		this.escapement = this.orientation = BinaryIo.readShort(data, offset); offset += 4;
		this.weight = BinaryIo.readShort(data, offset); offset += 2;

		this.italic = data[offset++];
		this.underline = data[offset++];
		this.strikeOut = data[offset++];
		this.charSet = data[offset++];
		this.outPrecision = data[offset++];
		this.clipPrecision = data[offset++];
		this.quality = data[offset++];
		this.pitchAndFamily = data[offset++];

		//Read string bytes
		char[] chars = new char[faceNameLimit];
		// Marks the start of the name slot so that the raw-byte branch can rescan from the
		// beginning.
		int stp1 = offset;
		for (int i = 0; i < faceNameLimit; i++)
		{
			// A negative byte (high bit set) ends char decoding and switches to the raw-byte
			// branch; the loop also stops at the first zero byte.
			if (data[offset] < 0)
			{
				chars = null;
				break;
			}
			chars[i] = (char)data[offset++];
			if (chars[i] == 0) break;
		}

		// This branch replaces faceName and leaves faceNameBytes as it was; the other branch
		// changes only faceNameBytes, and faceName keeps its earlier value.
		if (chars != null)
		{
			//Convert from byte strings to string
			int strLen = 0;
			for (strLen = 0; strLen < faceNameLimit; strLen++)
			{
				if (chars[strLen] == 0) break;
			}
			if (strLen < faceNameLimit)
			{
				char[] chars1 = new char[strLen];
				for (int i = 0; i < strLen; i++)
				{
					chars1[i] = chars[i];
				}
				chars = chars1;
			}
			this.faceName = new String(chars);
		}
		else
		{
			// Non-ASCII name: keep the raw bytes up to the terminator
			int sl = 0;
			for (sl = 0; sl < faceNameLimit; sl++)
				if (data[stp1 + sl] == 0) break;
			this.faceNameBytes = new byte[sl];
			for (int i = 0; i < faceNameBytes.length; i++)
			{
				faceNameBytes[i] = data[stp1 + i];
			}
		}
		// Counts the whole name slot, so the result is always 50 whatever the name length.
		return stp1 + faceNameLimit - stp;
	}

	/**
	 * Writes the compact form, narrowing each int field to a short, and returns offset + 50.
	 */
	public int writeCompact(byte[] data, int offset)
	{
		BinaryIo.write(data, offset, (short)this.height); offset += 2;
		BinaryIo.write(data, offset, (short)this.width); offset += 2;
		BinaryIo.write(data, offset, (short)this.escapement); offset += 2;
		BinaryIo.write(data, offset, (short)this.orientation); offset += 2;
		BinaryIo.write(data, offset, (short)this.weight); offset += 2;

		data[offset++] = this.italic;
		data[offset++] = this.underline;
		data[offset++] = this.strikeOut;
		data[offset++] = this.charSet;
		data[offset++] = this.outPrecision;
		data[offset++] = this.clipPrecision;
		data[offset++] = this.quality;
		data[offset++] = this.pitchAndFamily;

		int stringStp = offset;
		// Raw bytes take precedence over faceName and are copied unchanged; nothing after them in
		// the slot is written.
		if (this.faceNameBytes != null)
		{
			System.arraycopy(faceNameBytes, 0, data, offset, faceNameBytes.length);
		}
		else
		{
			// Each char is written as its low byte, up to 32 bytes, and a zero terminator follows
			// only when the name is shorter than 32; the rest of the slot keeps whatever data
			// already held there.
			int i = 0;
			for (int finalI = Math.min(this.faceName.length(), faceNameLimit); i < finalI; i++)
			{
				data[offset + i] = (byte)this.faceName.charAt(i);
			}
			if (i < faceNameLimit)
			{
				data[offset + i] = 0;
			}
		}
		return offset + faceNameLimit;
	}


	/**
	 * Compares the numeric fields first, then faceName by value and faceNameBytes element by
	 * element; for either name form, null matches only null.
	 */
	@Override
	public boolean equals(Object anObject)
	{
		if ((anObject == null) || !(anObject instanceof FontFaceRef))
			return false;

		FontFaceRef FontFaceRef = (FontFaceRef)anObject;
		if (this.height != FontFaceRef.height || this.width != FontFaceRef.width || this.escapement != FontFaceRef.escapement || this.orientation != FontFaceRef.orientation || this.weight != FontFaceRef.weight || this.italic != FontFaceRef.italic || this.underline != FontFaceRef.underline || this.strikeOut != FontFaceRef.strikeOut || this.charSet != FontFaceRef.charSet || this.outPrecision != FontFaceRef.outPrecision || this.clipPrecision != FontFaceRef.clipPrecision || this.quality != FontFaceRef.quality || this.pitchAndFamily != FontFaceRef.pitchAndFamily) return false;
		if (this.faceName != FontFaceRef.faceName && (this.faceName == null || FontFaceRef.faceName == null || !this.faceName.equals(FontFaceRef.faceName))) return false;
		if (this.faceNameBytes != FontFaceRef.faceNameBytes)
		{
			if (this.faceNameBytes == null || FontFaceRef.faceNameBytes == null || this.faceNameBytes.length != FontFaceRef.faceNameBytes.length) return false;
			for (int i = 0; i < faceNameBytes.length; i++)
			{
				if (this.faceNameBytes[i] != FontFaceRef.faceNameBytes[i]) return false;
			}
		}

		return true;
	}

	/**
	 * Mixes the same fields that equals compares, so equal objects hash alike; null name parts are
	 * skipped.
	 */
	@Override
	public int hashCode()
	{
		int hc = 0;
		hc = hc*11 + (this.height);
		hc = hc*11 + (this.width);
		hc = hc*13 + (this.escapement);
		hc = hc*17 + (this.orientation);
		hc = hc*19 + (this.weight);
		hc = hc*23 + (this.italic);
		hc = hc*29 + (this.underline);
		hc = hc*31 + (this.strikeOut);
		hc = hc*39 + (this.charSet);
		hc = hc*41 + (this.outPrecision);
		hc = hc*43 + (this.clipPrecision);
		hc = hc*53 + (this.quality);
		hc = hc*11 + (this.pitchAndFamily);
		if(this.faceName != null) hc= hc*11 + (this.faceName.hashCode());
		if(this.faceNameBytes != null) for (int i = 0; i < faceNameBytes.length; i++)
		{
			hc = hc*31 + (this.faceNameBytes[i]);
		}
		return hc;
	}
}
