/*
 * Computes the two Code 93 check characters. generate first computes C over the input with weights
 * up to 20, then K over the input followed by C with weights up to 15, and returns the two
 * concatenated. computeChecksumRaw reads the text as values from 0 to 46, counting each escaped
 * symbol such as "($)" as one value. It weights those values from the right and maps the sum mod
 * 47 back to a character or escape string.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class Code93Checksum implements ChecksumGenerator {
	private final String input;

	// Escaped special symbols, looked up by their index
	private static final StringIndexMap CODE93_SPECIAL_SYMBOLS = new StringIndexMap("($)", "(%)", "(/)", "(+)");

	public Code93Checksum(String s) {
		input = s;
	}

	@Override
	public String generate() {
		if ((input == null) || ("".equals(StringUtils.trim(input))))
			return null;
		else {
			String checkDigit1 = computeChecksumRaw(input, true);
			// C can itself be an escape such as "(+)", so computing K depends on the
			// three-character escape branch of the reader.
			String checkDigit2 = computeChecksumRaw(StringUtils.concat(new String[] { input, checkDigit1 }), false);
			return StringUtils.concat(new String[] { checkDigit1, checkDigit2 });
		}
	}

	private String computeChecksumRaw(String inputString, boolean isModulo20) {
		final String DICTIONARY = "0123456789";
		final String DICTIONARY_TWO = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		final String SPEC_SYMBOLS = "-. $/+%";

		// Values 43 to 46 follow the 43 single-character values, in the same order as
		// CODE93_SPECIAL_SYMBOLS.
		final int SYMBOL_DOLLAR_INDEX_FROM_ZERO_STAT_MODEL = 43;
		final int SYMBOL_PERCENT_INDEX_FROM_ZERO_STAT_MODEL = 44;
		final int SYMBOL_FORWARD_SLASH_INDEX_FROM_ZERO_STAT_MODEL = 45;
		final int SYMBOL_PLUS_INDEX_FROM_ZERO_STAT_MODEL = 46;

		final String SYMBOL_DOLLAR_CODE93 = "($)";
		final String SYMBOL_PERCENT_CODE93 = "(%)";
		final String SYMBOL_FORWARD_SLASH_CODE93 = "(/)";
		final String SYMBOL_PLUS_CODE93 = "(+)";
		final String WRONG_CHARACTER = "Code93 - incorrect character in checksum calculation.";

		int maxWeight = ((isModulo20) ? 20 : 15);

		// Convert to values
		IntList values = new IntList();
		String inputStringRaw = inputString;
		// Each iteration must consume at least one char. A char matching no branch and not '('
		// throws.
		while (inputStringRaw.length() > 0) {
			char c = inputStringRaw.charAt(0);

			// Digits give 0 to 9, letters 10 to 35 and the seven symbols 36 to 42.
			if (StringUtils.indexOfString(DICTIONARY, CharHelper.toString(c), (short) 4) > -1) {
				values.add(StringUtils.indexOfChar(DICTIONARY, c));
				inputStringRaw = StringUtils.removeRange(inputStringRaw, 0, 1);
			} else if (StringUtils.indexOfString(DICTIONARY_TWO, CharHelper.toString(c), (short) 4) > -1) {
				values.add((c - 'A') + DICTIONARY.length());
				inputStringRaw = StringUtils.removeRange(inputStringRaw, 0, 1);
			} else if (StringUtils.indexOfString(SPEC_SYMBOLS, CharHelper.toString(c), (short) 4) > -1) {
				values.add(StringUtils.indexOfChar(SPEC_SYMBOLS, c) + 36);
				inputStringRaw = StringUtils.removeRange(inputStringRaw, 0, 1);
			} else if (c == '(') {
				// A '(' must begin one of the four three-character escapes; anything else throws
				// ArgumentException2.
				String s = StringUtils.substring(inputStringRaw, 0, 3);
				switch (CODE93_SPECIAL_SYMBOLS.indexOf(s)) {
				case 0: {
					values.add(SYMBOL_DOLLAR_INDEX_FROM_ZERO_STAT_MODEL);
					break;
				}
				case 1: {
					values.add(SYMBOL_PERCENT_INDEX_FROM_ZERO_STAT_MODEL);
					break;
				}
				case 2: {
					values.add(SYMBOL_FORWARD_SLASH_INDEX_FROM_ZERO_STAT_MODEL);
					break;
				}
				case 3: {
					values.add(SYMBOL_PLUS_INDEX_FROM_ZERO_STAT_MODEL);
					break;
				}
				default: {
					throw new ArgumentException2(WRONG_CHARACTER);
				}
				}
				inputStringRaw = StringUtils.removeRange(inputStringRaw, 0, 3);
			} else {
				throw new ArgumentException2(WRONG_CHARACTER);
			}
		}

		// Count weights
		int k = 0;
		int[] weights = new int[values.size()];

		// Weights run 1, 2, 3 from the rightmost value and wrap after maxWeight; with 22 values
		// and maxWeight 20, index 0 gets 22 - 20 = 2.
		for (int i = weights.length - 1; i >= 0; i--) {
			k = weights.length - i;
			if (k == 0)
				k = maxWeight;
			while (k > maxWeight) {
				k -= maxWeight;
			}
			weights[i] = k;
		}

		int sum = 0;
		for (int i = 0; i < weights.length; i++) {
			sum += ((int) values.get(i)) * weights[i];
		}

		// For "AB", C = (10*2 + 11*1) % 47 = 31, which gives 'V'; K over "ABV" = (10*3 + 11*2 +
		// 31*1) % 47 = 36, which gives '-', so generate returns "V-".
		int index = sum % 47;
		String result = "";
		if (index < 10) {
			result = CharHelper.toString((char) (index + '0'));
		} else if (index < 36) {
			result = CharHelper.toString((char) (index - 10 + 'A'));
		} else if (index < 43) {
			result = CharHelper.toString(SPEC_SYMBOLS.charAt(index - 36));
		} else {
			// Remainders 43 to 46 produce three-character escape strings, so a check character can
			// be longer than one char.
			switch (index) {
			case SYMBOL_DOLLAR_INDEX_FROM_ZERO_STAT_MODEL: {
				result = SYMBOL_DOLLAR_CODE93;
				break;
			}
			case SYMBOL_PERCENT_INDEX_FROM_ZERO_STAT_MODEL: {
				result = SYMBOL_PERCENT_CODE93;
				break;
			}
			case SYMBOL_FORWARD_SLASH_INDEX_FROM_ZERO_STAT_MODEL: {
				result = SYMBOL_FORWARD_SLASH_CODE93;
				break;
			}
			case SYMBOL_PLUS_INDEX_FROM_ZERO_STAT_MODEL: {
				result = SYMBOL_PLUS_CODE93;
				break;
			}
			default: {
				throw new ArgumentException2(WRONG_CHARACTER);
			}
			}
		}

		return result;
	}

}
