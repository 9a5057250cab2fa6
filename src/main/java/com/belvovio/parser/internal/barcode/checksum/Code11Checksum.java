/*
 * Computes Code 11 check characters. generate rejects null or blank input, then calls
 * computeChecksumRaw, which weights each character from the right, sums value times weight and
 * reduces the sum mod 11. This happens once for C and, for longer inputs, a second time for K over
 * the input followed by C.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Code11Checksum implements ChecksumGenerator {
	private final String input;

	public Code11Checksum(String s) {
		input = s;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String generate() {
		if ((input == null) || ("".equals(StringUtils.trim(input))))
			return null;
		else {
			String checkSumC = computeChecksumRaw(input, true);
			// Inputs shorter than 10 characters get only the C character.
			if (input.length() < 10)
				return checkSumC;
			String checkSumK = computeChecksumRaw(StringUtils.concat(new String[] { input, checkSumC }), false);
			return StringUtils.concat(new String[] { checkSumC, checkSumK });
		}

	}

	/**
	 * Weights start at 1 on the rightmost character and rise leftward, wrapping after maxWeight,
	 * which is 10 for C and 9 for K; with 12 characters and maxWeight 10, index 0 gets 12 - 10 =
	 * 2.
	 */
	private String computeChecksumRaw(String inputString, boolean truncateTen) {
		int maxWeight = ((truncateTen) ? 10 : 9);

		// Count weights
		int k = 0;
		int[] weights = new int[inputString.length()];

		for (int i = weights.length - 1; i >= 0; i--) {
			k = weights.length - i;
			if (k == 0)
				k = maxWeight;
			while (k > maxWeight) {
				k -= maxWeight;
			}
			weights[i] = k;
		}

		// Convert to int digits
		int[] digits = new int[weights.length];
		for (int i = 0; i < inputString.length(); i++) {
			int digit;
			char c = inputString.charAt(i);
			// A '-' counts as 10 and any other character is parsed as one decimal digit; "123-45"
			// gives 1*6 + 2*5 + 3*4 + 10*3 + 4*2 + 5*1 = 71, and 71 % 11 = 5.
			if (c == '-')
				digit = 10;
			else
				digit = IntFormatter.parseInt(CharHelper.toString(inputString.charAt(i)));

			digits[i] = digit;
		}

		int sum = 0;
		for (int i = 0; i < digits.length; i++) {
			sum += digits[i] * weights[i];
		}

		// Both C and K use mod 11; a result of 10 is written as "-".
		int checkSum = sum % 11;
		String checkSumString;
		if (checkSum == 10)
			checkSumString = "-";
		else
			checkSumString = IntFormatter.toString(checkSum);

		return checkSumString;
	}

}
