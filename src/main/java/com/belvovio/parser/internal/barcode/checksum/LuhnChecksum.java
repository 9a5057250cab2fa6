/*
 * Computes a Luhn-style digit. The digits are reversed, each even index counted from the right is
 * doubled with 9 subtracted when the result is above 9, and the total mod 10 is returned.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class LuhnChecksum implements ChecksumGenerator {
	private final String input;

	public LuhnChecksum(String s) {
		input = s;
	}

	@Override
	public String generate() {

		if ((input == null) || ("".equals(StringUtils.trim(input))))
			return null;
		return computeChecksum(input);
	}

	private String computeChecksum(String inputString) {
		int sum1 = 0, sum2 = 0;

		char[] inputArray = StringUtils.toCharArray(inputString);
		for (int i = 0; i < inputArray.length / 2; i++) {
			char temp = inputArray[i];
			inputArray[i] = inputArray[inputArray.length - i - 1];
			inputArray[inputArray.length - i - 1] = temp;
		}

		for (int i = 0; i < inputArray.length; i++) {
			if ((i % 2) == 0) {
				// Characters are converted by subtracting '0', with no check that they are digits.
				int temp = 2 * (((int) inputArray[i]) - '0');
				sum1 += (temp > 9 ? temp - 9 : temp);
			} else
				sum2 += (((int) inputArray[i]) - '0');
		}

		// Returns the total mod 10 itself; for "12", 2*2 + 1 = 5 gives "5".
		return IntFormatter.toString((sum1 + sum2) % 10);
	}

}
