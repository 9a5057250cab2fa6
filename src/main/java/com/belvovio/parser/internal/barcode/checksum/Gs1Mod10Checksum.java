/*
 * Computes a GS1 mod 10 check digit. The digits are reversed so that the rightmost one gets weight
 * 3, and the weights then alternate 3 and 1 moving leftward.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Gs1Mod10Checksum implements ChecksumGenerator {
	private final String input;

	public Gs1Mod10Checksum(String s) {
		input = s;
	}

	@Override
	public String generate() {
		if ((input == null) || ("".equals(StringUtils.trim(input))))
			return null;
		else
			return computeChecksum(input);
	}

	private String computeChecksum(String inputText) {

		// invert
		int sum1 = 0, sum2 = 0;

		char[] inputArray = StringUtils.toCharArray(inputText);
		for (int i = 0; i < inputArray.length / 2; i++) {
			char temp = inputArray[i];
			inputArray[i] = inputArray[inputArray.length - i - 1];
			inputArray[inputArray.length - i - 1] = temp;
		}

		// Rebuilds the string from the reversed array, and the summing below reads this reversed
		// text.
		inputText = "";
		for (char sym : inputArray) {
			inputText += sym;
		}

		// Even indexes (the rightmost digit, then every second one) feed sum1, weighted 3; odd
		// indexes feed sum2, weighted 1.
		for (int i = 0; i < inputText.length(); i++) {
			if ((i % 2) == 0)
				sum1 += IntFormatter.parseInt(CharHelper.toString(inputText.charAt(i)));
			else
				sum2 += IntFormatter.parseInt(CharHelper.toString(inputText.charAt(i)));
		}

		// The outer % 10 turns 10 into 0; for "12", reversed to "21", 3*2 + 1 = 7 and 10 - 7 = 3.
		return IntFormatter.toString((10 - (3 * sum1 + sum2) % 10) % 10);
	}

}
