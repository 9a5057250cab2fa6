/*
 * Computes a mod 10 check digit with weights 4 and 9 alternating from the leftmost digit.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Mod10Weight49Checksum implements ChecksumGenerator {
	private final String input;

	public Mod10Weight49Checksum(String s) {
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
		for (int i = 0; i < weight.length; i++) {
			weight[i] = ((i % 2 == 0) ? 4 : 9);
		}

		int sum = 0;
		for (int i = 0; i < inputString.length(); i++) {
			sum += (int) IntFormatter.parseInt(CharHelper.toString(inputString.charAt(i))) * weight[i];
		}

		// A zero remainder gives "0", otherwise 10 minus the remainder; "12" sums 1*4 + 2*9 = 22
		// and yields "8".
		int remainder = sum % 10;
		String checksum;
		if (remainder == 0)
			checksum = "0";
		else
			checksum = IntFormatter.toString((10 - remainder));

		return checksum;
	}

}
