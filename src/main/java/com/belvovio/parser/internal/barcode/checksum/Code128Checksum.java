/*
 * Computes a Code 128 check character by summing each character's code times its position weight
 * and taking the sum mod 103.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Code128Checksum implements ChecksumGenerator {
	private final String input;

	public Code128Checksum(String s) {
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

		// The first character and the second both get weight 1
		int[] weight = new int[inputString.length()];
		for (int i = 0; i < weight.length; i++)
			weight[i] = ((i == 0) ? i + 1 : i);

		int sum = 0;
		for (int i = 0; i < weight.length; i++)
			sum += ((int) inputString.charAt(i)) * weight[i];

		// The result is the single char whose code equals the remainder, from 0 to 102; for "AB",
		// 65*1 + 66*1 = 131 and 131 % 103 = 28.
		int index = sum % 103;
		String resultString = CharHelper.toString((char) index);

		return resultString;
	}

}
