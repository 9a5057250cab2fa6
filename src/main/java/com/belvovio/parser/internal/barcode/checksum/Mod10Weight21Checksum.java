/*
 * Computes a mod 10 check digit with weights 2, 1, 2 and so on from the left, adding the digits of
 * any two-digit product instead of the product itself.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Mod10Weight21Checksum implements ChecksumGenerator {
	private final String input;

	public Mod10Weight21Checksum(String s) {

		input = s;
	}

	@Override
	public String generate() {
		if ((input == null) || ("".equals(StringUtils.trim(input))))
			return null;
		else
			return computeChecksum(input);
	}

	private String computeChecksum(String inputString) {
		int[] weight = new int[inputString.length()];
		for (int i = 0; i < weight.length; i++)
			weight[i] = ((i % 2 == 0) ? 2 : 1);

		int sum = 0;
		for (int i = 0; i < inputString.length(); i++) {
			int prod = IntFormatter.parseInt(CharHelper.toString(inputString.charAt(i))) * weight[i];
			// A product of 10 or more adds its digits, so 5*2 = 10 adds 1.
			if (prod >= 10) {
				char[] nums = StringUtils.toCharArray(IntFormatter.toString(prod));
				for (char c : nums)
					sum += c - '0';
			} else
				sum += prod;
		}

		int remainder = sum % 10;
		String checksum;
		// A zero remainder gives "0" rather than "10"; for "56", 1 + 6 = 7 gives 10 - 7 = 3.
		if (remainder == 0)
			checksum = "0";
		else
			checksum = IntFormatter.toString((10 - remainder));

		return checksum;
	}

}
