/*
 * Count-bit tables for the segment handlers, plus the step that moves buffered segment text into
 * the result. Mode indexes here (numeric 0 to Kanji 3) are one less than the registry keys of the
 * matching handlers.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.EncodingConverter;
import com.belvovio.parser.internal.vendor.shaded.library.internal.core.DecodeStrategy;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;

class QrTables
{

	static void flushSegment(DecodeState state)
	{
		if (0 == state.buffer.length())
		{
			return;
		}
		// ECI values below 3 keep the text as read; higher values are converted through
		// EncodingConverter.
		if (state.eciValue < 3)
		{
			state.result.append(state.buffer.toString());
			state.buffer = new BitStringBuilder();
		}
		else
		{
			state.result.append(EncodingConverter.decodeString(state.eciValue, state.buffer.toString()));
			state.buffer = new BitStringBuilder();
		}
	}

	/**
	 * lengthBits (terminator width) and indicatorBits (mode indicator width) are indexed by Micro
	 * QR version minus 1.
	 */
	static final int[] lengthBits =
	{ 3, 5, 7, 9
	};

	static final int[] indicatorBits =
	{ 0, 1, 2, 3
	};

	/**
	 * Rows are Micro QR versions 1-4 and columns are mode indexes. -1 marks a mode the version
	 * lacks, such as version 2 byte mode, and makes the handler return -1.
	 */
	static final int[][] versionCountBits =
	{
	{ 3, -1, -1, -1 },
	{ 4, 3, -1, -1 },
	{ 5, 4, 4, 3 },
	{ 6, 5, 5, 4 } };

	static final int[][] countBitsByGroup =
	{
	{ 10, 9, 8, 8 },
	{ 12, 11, 16, 10 },
	{ 14, 13, 16, 12 } };

	static final class Mode extends DecodeStrategy
	{
		public static final int NUMERIC = 0;
		public static final int ALPHANUMERIC = 1;
		public static final int BYTE = 2;
		public static final int KANJI = 3;

		static
		{
			DecodeStrategy.register(new DecodeStrategy.EnumEntry(QrTables.Mode.class, Integer.class)
			{
				{
					addConstant("Numeric", 0L);
					addConstant("AlphaNumeric", 1L);
					addConstant("Byte", 2L);
					addConstant("Kanji", 3L);
				}
			});
		}

		private Mode()
		{
		}
	}

	static int countBitsForVersion(int modeIndex, int version)
	{
		return versionCountBits[version - 1][modeIndex];
	}

	static int countBitsForGroup(int modeIndex, int version)
	{
		// Versions 1-9 use row 0, 10-26 row 1, and 27 and above row 2; for example, version 20
		// byte mode gives 16 bits.
		int group = 0;
		if (9 < version)
		{
			group += 1;
		}
		if (26 < version)
		{
			group += 1;
		}
		return countBitsByGroup[group][modeIndex];
	}
}
