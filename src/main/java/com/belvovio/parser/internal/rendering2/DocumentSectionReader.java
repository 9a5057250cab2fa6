/*
 * Supplies default page margins and tab widths keyed by integer codes. It also reads a section's
 * start and end offsets from a binary stream so the section's bytes can later be copied out of a
 * whole data buffer. The constructor must run against a reader positioned at the two offsets, and
 * extractSection then checks them against the buffer it is given.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;

class DocumentSectionReader
{
	static final class MarginSet
	{
		MarginSet(int top, int bottom, int left, int right)
		{
			this.marginTop = top;
			this.marginBottom = bottom;
			this.marginLeft = left;
			this.marginRight = right;
		}

		int marginTop;
		int marginBottom;
		int marginLeft;
		int marginRight;
	}

	static MarginSet getPaperMargins(int paperType)
	{
		// Listed codes get fixed margin sets in top, bottom, left, right order; codes not listed
		// fall through to checks on the low byte only.
		switch (paperType)
		{
			case 1026: case 1029: case 1036: case 1043: case 1044: case 1045:
			case 1050: case 1053: case 1055: case 2060: case 2067: case 4108:
				return new MarginSet(1417, 1417, 1417, 1417);
			case 1032: case 1037: case 2052:
				return new MarginSet(1800, 1800, 1440, 1440);
			case 1033: case 2057: case 3081: case 4105: case 5129:
				return new MarginSet(1440, 1440, 1440, 1440);
			case 1031: case 2055: case 3079: case 4103: case 5127:
				return new MarginSet(1417, 1417, 1417, 1134);
			case 1030:
				return new MarginSet(1134, 1134, 1701, 1701);
			case 1040: case 2064:
				return new MarginSet(1134, 1134, 1417, 1134);
			case 1049: case 1092:
				return new MarginSet(1701, 850, 1134, 1134);
			case 1041:
				return new MarginSet(1701, 1701, 1985, 1701);
			case 1063:
				return new MarginSet(1701, 567, 1701, 1134);
			case 1058:
				return new MarginSet(1417, 850, 850, 850);
			case 1046: case 2058:
			case 2070: case 3082: case 11274: case 13322:
				return new MarginSet(1701, 1701, 1417, 1417);
		}

		// Only the low eight bits are compared here, so for example 9225 (0x2409) has low byte 9
		// and gets 1440 on every side.
		if ((paperType & 0xFF) == 9)
			return new MarginSet(1440, 1440, 1440, 1440);
		else if ((paperType & 0xFF) == 7)
			return new MarginSet(1417, 1417, 1417, 1134);
		else if ((paperType & 0xFF) == 10)
			return new MarginSet(1701, 1701, 1417, 1417);

		// Any code matching neither a case nor one of the three low-byte values gets 1417 on all
		// four sides.
		return new MarginSet(1417, 1417, 1417, 1417);
	}

	static int getDefaultTabWidth(int language)
	{
		// Only code 1033 gets 720; every other value, including zero or negative, gets 708.
		switch (language)
		{
			case 1033:
				return 720;
			default:
				return 708;
		}
	}


	/**
	 * Pointer to data start in file
	 */
	private int sectionStart;

	/**
	 * Data length
	 */
	private int sectionSize;


	/**
	 * Creates a new instance of the DocumentSectionReader class.
	 *
	 * @param reader
	 *            Binary reader to read the section bounds from.
	 */
	DocumentSectionReader(BinaryReader reader) throws Exception
	{
		this.sectionStart = reader.readInt32();
		// The second integer is read as an end offset and turned into a size, so an end before the
		// start is rejected below.
		this.sectionSize = reader.readInt32() - this.sectionStart;

		if (this.sectionSize < 0)
			throw new IllegalStateException("Invalid FDST chunk size.");
	}



	/**
	 * Copies the section out of the given data.
	 *
	 * @return The section bytes.
	 */
	byte[] extractSection(byte[] data)
	{
		// The sum is done in long so that a large start plus size cannot wrap to a negative int
		// and pass the check; with start 100, size 50 and a 140-byte buffer, 150 exceeds 140 and
		// the call throws.
		if (this.sectionStart < 0 || this.sectionSize < 0 ||
			(long)this.sectionStart + (long)this.sectionSize > data.length)
			throw new IllegalStateException("Invalid FDST chunk bounds.");

		byte[] section = new byte[this.sectionSize];
		ArrayHelper2.copy(data, this.sectionStart, section, 0, this.sectionSize);
		return section;
	}
}
