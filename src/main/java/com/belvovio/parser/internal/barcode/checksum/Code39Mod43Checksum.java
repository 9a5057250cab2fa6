/*
 * Computes a Code 39 mod 43 check character by summing each character's position in a 43-character
 * table.
 */
package com.belvovio.parser.internal.barcode.checksum;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class Code39Mod43Checksum implements ChecksumGenerator {
	private final String input;

	public Code39Mod43Checksum(String s) {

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
		final String dictionary = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

		int checkSum = 0;

		for (int i = 0; i < inputString.length(); i++) {
			// Any character outside the table makes the whole result null.
			int index = StringUtils.indexOfChar(dictionary, inputString.charAt(i));
			if (index < 0)
				return null;
			checkSum += index;
		}

		// For "AB1", 10 + 11 + 1 = 22, which selects 'M'.
		return StringUtils.substring(dictionary, checkSum % 43, 1);
	}

}
