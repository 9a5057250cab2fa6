/*
 * Converts between four-symbol bar groups and a 36-character alphabet, and computes a row/column
 * check character over that alphabet. Decoding walks the bar string in steps of four and looks up
 * each group in the pattern table, whose index is the alphabet position. The check character sums
 * per-character row and column weights modulo 6 and picks a cell of the 6×6 group grid. isValid
 * compares that cell with a text's last character.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.shaded.external.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.shaded.external.barcode.internal.ms.System.Text.BitStringBuilder;

public class CodeTableDecoder {
	/**
	 * Row weight for each alphabet position: positions 0–29 get 1 to 5 in runs of six, and the
	 * last six positions get 0.
	 */
	private static final int[] weightTable = new int[]{1, 1, 1, 1, 1, 1, 2, 2, 2,
			2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 0, 0,
			0, 0, 0, 0};
	/**
	 * Column weight for each alphabet position, cycling 1 to 5 and then 0.
	 */
	private static final int[] positionTable = new int[]{1, 2, 3, 4, 5, 0, 1, 2,
			3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 0,
			1, 2, 3, 4, 5, 0};
	private static final String[] groupTable = new String[]{"012345", "6789AB",
			"CDEFGH", "IJKLMN", "OPQRST", "UVWXYZ"};
	private static final String[] patternTable = new String[]{"TTFF", "TDAF",
			"TDFA", "DTAF", "DTFA", "DDAA", "TADF", "TFTF", "TFDA", "DATF",
			"DADA", "DFTA", "TAFD", "TFAD", "TFFT", "DAAD", "DAFT", "DFAT",
			"ATDF", "ADTF", "ADDA", "FTTF", "FTDA", "FDTA", "ATFD", "ADAD",
			"ADFT", "FTAD", "FTFT", "FDAT", "AADD", "AFTD", "AFDT", "FATD",
			"FADT", "FFTT"};
	public static String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static String decode(String bars, boolean fromStart) {
		// Shorthand for decodeReversible without reversing the bars.
		return decodeReversible(bars, fromStart, false);
	}

	// Each group of four bar symbols maps to one alphabet character; an unknown group yields "".
	public static String decodeReversible(String bars, boolean fromStart,
			boolean reversed) {
		BitStringBuilder decoded = new BitStringBuilder();
		if (reversed) {
			BitStringBuilder reversedBars = new BitStringBuilder();

			for (int index = bars.length() - 1; index >= 0; --index) {
				reversedBars.append(bars.charAt(index));
			}

			bars = reversedBars.toString();
		}

		// When fromStart is false the first bar symbol is skipped, so "FTTFF" decodes to "0".
		int start = fromStart ? 0 : 1;
		int end = fromStart ? bars.length() : bars.length();

		for (int offset = start; offset < end; offset += 4) {
			String group = StringHelper.substring(bars, offset,
					MathUtil.min(4, end - offset));
			// Trailing symbols that do not fill a group of four are dropped.
			if (group.length() < 4) {
				break;
			}

			boolean found = false;

			for (int index = 0; index < patternTable.length; ++index) {
				if (StringHelper.areEqual(group, patternTable[index])) {
					decoded.append(alphabet.charAt(index));
					found = true;
					break;
				}
			}

			if (!found) {
				return "";
			}
		}

		return decoded.toString();
	}

	public static char computeCheckChar(String text) {
		int rowSum = 0;
		int columnSum = 0;

		for (int index = 0; index < text.length(); ++index) {
			char current = text.charAt(index);
			int position = StringHelper.indexOf(alphabet, current);
			// Characters outside the alphabet add nothing to either sum.
			if (position >= 0) {
				rowSum += weightTable[position];
				columnSum += positionTable[position];
			}
		}

		rowSum %= 6;
		columnSum %= 6;
		// A sum of 0 modulo 6 selects the sixth row or column, so both indexes end up in 1 to 6.
		if (rowSum == 0) {
			rowSum = 6;
		}

		if (columnSum == 0) {
			columnSum = 6;
		}

		// Example "A1": A weighs row 2 and column 5, and 1 weighs row 1 and column 2. That gives
		// row 3 and column 7 mod 6 = 1, hence 'C'. Empty text gives row 6, column 6, which is 'Z'.
		return groupTable[rowSum - 1].charAt(columnSum - 1);
	}

	public static boolean isValid(String text) {
		if (text != null && !"".equals(StringHelper.trim(text))) {
			String body = text.length() > 1 ? StringHelper.substring(text, 0,
					text.length() - 1) : text;
			String checkText = text.length() > 1
					? CharHelper.toString(text.charAt(text.length() - 1)) : null;
			// At least two characters are needed. A one-character text has no check character and
			// is rejected, so "A1C" is valid while "C" is not.
			char expected = computeCheckChar(body);
			return checkText != null && checkText.length() == 1 && checkText.charAt(0) == expected;
		} else {
			return false;
		}
	}
}
