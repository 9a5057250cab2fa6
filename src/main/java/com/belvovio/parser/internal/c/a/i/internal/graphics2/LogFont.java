/*
 * Models a logical font record and serializes it in two fixed layouts. The full form is 92 bytes:
 * 32-bit numeric fields and 32 16-bit face-name chars (readFrom, writeTo, getExtendedSize). The
 * compact form is 50 bytes: 16-bit fields and a 32-byte 8-bit face name (readCompact,
 * writeCompact, getSize). When compact name bytes include any negative byte, the name is kept as
 * raw bytes in faceNameBytes instead of the String, and writeCompact prefers those bytes. equals
 * and hashCode cover every field, including both name forms.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.imaging.core.metafile.internal.util.ByteConverter2;

import java.awt.Font;
import java.util.Arrays;

public class LogFont {
	/**
	 * Number of face-name slots: 32 chars (64 bytes) in the full form, 32 bytes in the compact
	 * form.
	 */
	protected static final int FACE_NAME_LENGTH = 32;

	/**
	 * Negative when built from a Font, e.g. size 12 gives -12.
	 */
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
	/**
	 * readCompact leaves this untouched when the name has a negative byte and fills faceNameBytes
	 * instead.
	 */
	String faceName;

	byte[] faceNameBytes;

	public LogFont() {
	}

	/**
	 * Shares the source's faceNameBytes array instead of copying it.
	 */
	public LogFont(LogFont logFont) {
		this.height = logFont.height;
		this.width = logFont.width;
		this.escapement = logFont.escapement;
		this.orientation = logFont.orientation;
		this.weight = logFont.weight;
		this.italic = logFont.italic;
		this.underline = logFont.underline;
		this.strikeOut = logFont.strikeOut;
		this.charSet = logFont.charSet;
		this.outPrecision = logFont.outPrecision;
		this.clipPrecision = logFont.clipPrecision;
		this.quality = logFont.quality;
		this.pitchAndFamily = logFont.pitchAndFamily;
		this.faceName = logFont.faceName;
		this.faceNameBytes = logFont.faceNameBytes;
	}

	/**
	 * Maps only size, bold, italic and family from the Font, and every other field is zero.
	 * Example: a bold 12-point font gives height -12, weight 700, italic 0.
	 */
	public LogFont(Font font) {
		this.height = -font.getSize();
		this.width = 0;
		this.escapement = 0;
		this.orientation = 0;
		this.weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
		this.italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte) 1 : 0;
		this.underline = 0;
		this.strikeOut = 0;
		this.charSet = 0;
		this.outPrecision = 0;
		this.clipPrecision = 0;
		this.quality = 0;
		this.pitchAndFamily = 0;
		this.faceName = font.getFamily();
		this.faceNameBytes = null;
	}

	/* 
	 * Reads the full form with 32-bit fields and a face name of 16-bit characters
	 */
	int readFrom(byte[] pbData, int offset) {
		// Always consumes 92 bytes (20 for the ints, 8 single bytes, 64 for the name) and returns
		// that count.
		int startOffset = offset;

		this.height = ByteConverter2.readInt(pbData, offset);
		offset += 4;
		this.width = ByteConverter2.readInt(pbData, offset);
		offset += 4;
		this.escapement = ByteConverter2.readInt(pbData, offset);
		offset += 4;
		this.orientation = ByteConverter2.readInt(pbData, offset);
		offset += 4;
		this.weight = ByteConverter2.readInt(pbData, offset);
		offset += 4;
		this.italic = pbData[offset++];
		this.underline = pbData[offset++];
		this.strikeOut = pbData[offset++];
		this.charSet = pbData[offset++];
		this.outPrecision = pbData[offset++];
		this.clipPrecision = pbData[offset++];
		this.quality = pbData[offset++];
		this.pitchAndFamily = pbData[offset++];

		char[] faceName = new char[FACE_NAME_LENGTH];
		for (int i = 0; i < faceName.length; ++i) {
			faceName[i] = ByteConverter2.readChar(pbData, offset);
			offset += 2;
		}

		// The name ends at the first NUL; if there is none, all 32 chars are kept.
		int faceNameLength = 0;
		for (; faceNameLength < faceName.length; ++faceNameLength) {
			if (faceName[faceNameLength] == (char) 0) {
				break;
			}
		}

		if (faceNameLength < faceName.length) {
			char[] shortFaceName = new char[faceNameLength];
			for (int i = 0; i < faceNameLength; ++i) {
				shortFaceName[i] = faceName[i];
			}
			faceName = shortFaceName;
		}

		this.faceName = new String(faceName);

		return offset - startOffset;
	}


	int getExtendedSize() {
		return 4 * 5 + 1 * 8 + 2 * FACE_NAME_LENGTH; // 92;
	}


	/**
	 * Returns the end offset, not a length. Names longer than 32 chars are cut to 32 and shorter
	 * ones are zero-padded, so the record is always 92 bytes.
	 */
	int writeTo(byte[] pbData, int offset) {
		ByteConverter2.writeInt(pbData, offset, this.height);
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, this.width);
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, this.escapement);
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, this.orientation);
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, this.weight);
		offset += 4;
		pbData[offset++] = this.italic;
		pbData[offset++] = this.underline;
		pbData[offset++] = this.strikeOut;
		pbData[offset++] = this.charSet;
		pbData[offset++] = this.outPrecision;
		pbData[offset++] = this.clipPrecision;
		pbData[offset++] = this.quality;
		pbData[offset++] = this.pitchAndFamily;

		int nameLength = this.faceName.length() < FACE_NAME_LENGTH ? this.faceName.length() : FACE_NAME_LENGTH;
		for (int i = 0; i < nameLength; ++i) {
			ByteConverter2.writeChar(pbData, offset, this.faceName.charAt(i));
			offset += 2;
		}
		if (nameLength < FACE_NAME_LENGTH) {
			Arrays.fill(pbData, offset, offset + 2 * (FACE_NAME_LENGTH - nameLength), (byte) 0);
		}
		// Skips the padding; this adds zero when the name filled all 32 slots.
		offset += 2 * (FACE_NAME_LENGTH - nameLength);

		return offset;
	}

	/* 
	 * Reads the compact form with 16-bit fields and a face name of 8-bit characters
	 */
	public int readCompact(byte[] pbData, int offset) {
		int startOffset = offset;

		this.height = ByteConverter2.readShort(pbData, offset);
		offset += 2;
		this.width = ByteConverter2.readShort(pbData, offset);
		offset += 2;
		// Only the first short is read and copied into both escapement and orientation. Advancing
		// by 4 skips the second short.
		this.escapement = this.orientation = ByteConverter2.readShort(pbData, offset);
		offset += 4;

		this.weight = ByteConverter2.readShort(pbData, offset);
		offset += 2;
		this.italic = pbData[offset++];
		this.underline = pbData[offset++];
		this.strikeOut = pbData[offset++];
		this.charSet = pbData[offset++];
		this.outPrecision = pbData[offset++];
		this.clipPrecision = pbData[offset++];
		this.quality = pbData[offset++];
		this.pitchAndFamily = pbData[offset++];

		char[] faceName = new char[FACE_NAME_LENGTH];

		// nameOffset anchors the name, so the returned length and the raw-byte fallback do not
		// depend on where the loop stopped.
		int nameOffset = offset;
		for (int i = 0; i < faceName.length; ++i) {
			// Casting a negative byte to char would sign-extend it (0x80 becomes 0xFF80), so the
			// String path is abandoned and the raw bytes are kept instead.
			if (pbData[offset] < 0) {
				faceName = null;
				break;
			}

			// Reading stops after a NUL; the remaining entries are still 0 from array creation, so
			// the length scan below finds the same end.
			faceName[i] = (char) pbData[offset++];
			if (faceName[i] == 0) {
				break;
			}
		}

		if (faceName != null) {
			int faceNameLength = 0;
			for (; faceNameLength < faceName.length; ++faceNameLength) {
				if (faceName[faceNameLength] == (char) 0) {
					break;
				}
			}

			if (faceNameLength < faceName.length) {
				char[] shortFaceName = new char[faceNameLength];
				for (int i = 0; i < faceNameLength; ++i) {
					shortFaceName[i] = faceName[i];
				}
				faceName = shortFaceName;
			}

			this.faceName = new String(faceName);
		} else {
			// Copies bytes up to the first NUL or 32. For example, bytes 'A', 0xE9, 0 give a
			// 2-byte array.
			int len = 0;
			for (; len < FACE_NAME_LENGTH; len++) {
				if (pbData[nameOffset + len] == 0) {
					break;
				}
			}
			this.faceNameBytes = new byte[len];
			for (int i = 0; i < faceNameBytes.length; i++) {
				faceNameBytes[i] = pbData[nameOffset + i];
			}
		}

		// Always reports 50 bytes consumed (18 fixed plus 32 for the name), however early the name
		// ended.
		return nameOffset + FACE_NAME_LENGTH - startOffset;
	}

	public int getSize() {
		return 3 * 2 + 4 + 1 * 8 + FACE_NAME_LENGTH; // 50;
	}

	/* 
	 * Writes the compact form with 16-bit fields and a face name of 8-bit characters
	 */
	public int writeCompact(byte[] pbData, int offset) {
		// Escapement and orientation are written as separate shorts; after readCompact they hold
		// the same value, so the pair round-trips.
		ByteConverter2.writeShort(pbData, offset, (short) this.height);
		offset += 2;
		ByteConverter2.writeShort(pbData, offset, (short) this.width);
		offset += 2;
		ByteConverter2.writeShort(pbData, offset, (short) this.escapement);
		offset += 2;
		ByteConverter2.writeShort(pbData, offset, (short) this.orientation);
		offset += 2;
		ByteConverter2.writeShort(pbData, offset, (short) this.weight);
		offset += 2;
		pbData[offset++] = this.italic;
		pbData[offset++] = this.underline;
		pbData[offset++] = this.strikeOut;
		pbData[offset++] = this.charSet;
		pbData[offset++] = this.outPrecision;
		pbData[offset++] = this.clipPrecision;
		pbData[offset++] = this.quality;
		pbData[offset++] = this.pitchAndFamily;

		int faceNameOffset = offset;
		// Raw bytes take precedence over the String, so a name read through the raw-byte path is
		// written back exactly as it was read.
		if (this.faceNameBytes != null) {
			System.arraycopy(this.faceNameBytes, 0, pbData, faceNameOffset, this.faceNameBytes.length);
		} else {
			int i = 0;
			for (int nameLength = Math.min(this.faceName.length(), FACE_NAME_LENGTH); i < nameLength; ++i) {
				// Each char is truncated to its low 8 bits.
				pbData[faceNameOffset + i] = (byte) this.faceName.charAt(i);
			}
			// A single NUL ends a name shorter than 32. The returned offset still skips the whole
			// 32-byte field.
			if (i < FACE_NAME_LENGTH) {
				pbData[faceNameOffset + i] = '\0';
			}
		}

		return faceNameOffset + FACE_NAME_LENGTH;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Face names match when both are null or String-equal. The raw name bytes must then also
		// match element by element, and both null counts as a match.
		if (o != null && o instanceof LogFont) {
			LogFont logFont = (LogFont) o;
			result = this.height == logFont.height
					&& this.width == logFont.width
					&& this.escapement == logFont.escapement
					&& this.orientation == logFont.orientation
					&& this.weight == logFont.weight
					&& this.italic == logFont.italic
					&& this.underline == logFont.underline
					&& this.strikeOut == logFont.strikeOut
					&& this.charSet == logFont.charSet
					&& this.outPrecision == logFont.outPrecision
					&& this.clipPrecision == logFont.clipPrecision
					&& this.quality == logFont.quality
					&& this.pitchAndFamily == logFont.pitchAndFamily
					&& (this.faceName == logFont.faceName || (this.faceName != null && logFont.faceName != null && this.faceName.equals(logFont.faceName)));

			if (result && this.faceNameBytes != logFont.faceNameBytes) {
				if (this.faceNameBytes != null && logFont.faceNameBytes != null && this.faceNameBytes.length == logFont.faceNameBytes.length) {
					for (int i = 0; i < this.faceNameBytes.length; ++i) {
						if (this.faceNameBytes[i] != logFont.faceNameBytes[i]) {
							result = false;
							break;
						}
					}
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Mixes every numeric field with separate multipliers, then folds in the String name and
		// the raw name bytes, so objects that are equal hash equally.
		int code = (((((((((((this.height * 11
				+ this.width) * 13
				+ this.escapement) * 17
				+ this.orientation) * 19
				+ this.weight) * 23
				+ this.italic) * 29
				+ this.underline) * 31
				+ this.strikeOut) * 39
				+ this.charSet) * 41
				+ this.outPrecision) * 43
				+ this.clipPrecision) * 53
				+ this.quality) * 11
				+ this.pitchAndFamily;

		if (this.faceName != null) {
			code = code * 11 + this.faceName.hashCode();
		}

		if (this.faceNameBytes != null) {
			for (int i = 0; i < this.faceNameBytes.length; ++i) {
				code = code * 31 + this.faceNameBytes[i];
			}
		}

		return code;
	}
}
