/*
 * Computes the check character of a 17-character vehicle identification number. Each position
 * except index 8 contributes its character value times a fixed position weight, and the sum mod 11
 * becomes a digit or "X". A digit's value comes from the character itself, and a letter's value
 * from the static charWeights table.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.lists.ObjectList;

class VinChecksum implements ChecksumGenerator {

	private final String input;

	public VinChecksum(String s) {

		input = s;
	}

	@Override
	public String generate() {

		if ((input == null) || ("".equals(StringUtils.trim(input)))) {

			return null;

		} else
			return computeChecksum(input);

	}

	private String computeChecksum(String inputString) {

		// Any length other than 17 yields null.
		if (inputString.length() != 17) {

			return null;

		} else {

			int[] weight = new int[] { 8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2 };
			// Index 8 is the check position itself, so it is skipped and its weight is 0.
			int checkSumSymbolIndex = 8;
			int sum = 0;
			for (int i = 0; i < inputString.length(); i++) {

				if (i != checkSumSymbolIndex) {

					int c = 0;
					if (!CharHelper.isDigit(inputString.charAt(i))) {

						// A letter takes its table value; a character not in the table, such as a
						// lowercase letter, contributes 0.
						for (CharWeight charWeightPair : charWeights) {

							if (charWeightPair.symbol == inputString.charAt(i)) {

								c = charWeightPair.weight;
								break;

							}

						}

					} else
						c = inputString.charAt(i) - 48;

					// For example, 'P' at index 0 adds 7 * 8 = 56.
					sum += c * weight[i];

				}

			}

			int index = sum % 11;

			// A remainder of 10 is written as "X", since it has no single digit.
			if (index == 10) {

				return "X";

			} else {

				return IntFormatter.toString(index);

			}

		}

	}

	/**
	 * Filled once in the static initializer and shared by all instances; I, O and Q map to 0.
	 */
	private static ObjectList<CharWeight> charWeights;

	static {
		if (charWeights == null) {
			charWeights = new ObjectList<CharWeight>();
			charWeights.add(new CharWeight('A', 1));
			charWeights.add(new CharWeight('B', 2));
			charWeights.add(new CharWeight('C', 3));
			charWeights.add(new CharWeight('D', 4));
			charWeights.add(new CharWeight('E', 5));
			charWeights.add(new CharWeight('F', 6));
			charWeights.add(new CharWeight('G', 7));
			charWeights.add(new CharWeight('H', 8));
			charWeights.add(new CharWeight('I', 0));
			charWeights.add(new CharWeight('J', 1));
			charWeights.add(new CharWeight('K', 2));
			charWeights.add(new CharWeight('L', 3));
			charWeights.add(new CharWeight('M', 4));
			charWeights.add(new CharWeight('N', 5));
			charWeights.add(new CharWeight('O', 0));
			charWeights.add(new CharWeight('P', 7));
			charWeights.add(new CharWeight('Q', 0));
			charWeights.add(new CharWeight('R', 9));
			charWeights.add(new CharWeight('S', 2));
			charWeights.add(new CharWeight('T', 3));
			charWeights.add(new CharWeight('U', 4));
			charWeights.add(new CharWeight('V', 5));
			charWeights.add(new CharWeight('W', 6));
			charWeights.add(new CharWeight('X', 7));
			charWeights.add(new CharWeight('Y', 8));
			charWeights.add(new CharWeight('Z', 9));
		}

	}

	/**
	 * Pairs an uppercase letter with its numeric value for the lookup in computeChecksum.
	 */
	private static class CharWeight {

		public char symbol;

		public int weight;

		public CharWeight(char symbol, int weight) {

			this.symbol = symbol;

			this.weight = weight;

		}

	}

}
