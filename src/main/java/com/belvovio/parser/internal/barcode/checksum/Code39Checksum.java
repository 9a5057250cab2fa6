/*
 * Computes a mod 43 check character for Code 39 text. Lowercase letters are first rewritten as '+'
 * plus the uppercase letter, then each character is mapped to a value, and the sum mod 43 is
 * mapped back to a character.
 */
package com.belvovio.parser.internal.barcode.checksum;

public class Code39Checksum implements ChecksumGenerator {

	/// <summary>
	/// Input text the checksum is computed for
	/// </summary>
	private final String input;

	public Code39Checksum(String s) {

		input = s;
	}

	@Override
	public String generate() {

		String result = null;

		// Null or whitespace-only input yields null without computing anything.
		if (input != null && !input.trim().isEmpty()) {
			result = computeChecksum(input);
		}

		return result;
	}

	private String computeChecksum(String inputString) {

		final int SHIFT_CODE = 36;
		final char SYMBOL = '+';
		final String NUMBERS = "0123456789";
		final String LETTERS_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		final String LETTERS_LOWER = "abcdefghijklmnopqrstuvwxyz";
		final String OTHER_SYMBOLS = "-. $/+%";
		final char NUMBERS_FIRST_CHAR = '0';
		final char FIRST_CHAR_OF_UPPER_LETTERS = 'A';
		final int FIRST_LETTER_SHIFT_CODE = NUMBERS.length();

		String modifiedInput = inputString;
		// Encode each lowercase letter as '+' followed by its uppercase form
		for (int i = 0; i < modifiedInput.length(); i++) {
			char c = modifiedInput.charAt(i);
			if (Character.isLowerCase(c)) {
				// String.replace rewrites every occurrence of this letter at once, and the string
				// grows, so index i now holds '+' and the scan continues past the uppercase copy.
				modifiedInput = modifiedInput.replace(new String(new char[] { c }),
						new String(new char[] { SYMBOL }) + (new String(new char[] { c })).toUpperCase());
			}
		}
		int checkSum = 0;
		for (int i = 0; i < modifiedInput.length(); i++) {
			char c = modifiedInput.charAt(i);
			// Digits count 0 to 9, uppercase letters 10 to 35 and the symbols 36 to 42; a
			// character in none of these tables adds nothing.
			if (NUMBERS.indexOf(c) > -1) {
				checkSum += NUMBERS.indexOf(c);
			} else if (LETTERS_UPPER.indexOf(c) > -1) {
				checkSum += (c - FIRST_CHAR_OF_UPPER_LETTERS) + FIRST_LETTER_SHIFT_CODE;
			} else if (LETTERS_LOWER.indexOf(c) > -1) {
				checkSum += ((c - 32) - FIRST_CHAR_OF_UPPER_LETTERS) + FIRST_LETTER_SHIFT_CODE;
			} else if (OTHER_SYMBOLS.indexOf(c) > -1) {
				checkSum += OTHER_SYMBOLS.indexOf(c) + SHIFT_CODE;
			}
		}

		// For example, "a" becomes "+A", worth 41 + 10 = 51, and 51 % 43 = 8 gives "8".
		int index = checkSum % 43;
		String resultString;
		if (index < 10) {
			resultString = new String(new char[] { (char) (index + NUMBERS_FIRST_CHAR) });
		} else if (index < SHIFT_CODE) {
			resultString = new String(new char[] { (char) (index - 10 + FIRST_CHAR_OF_UPPER_LETTERS) });
		} else {
			resultString = new String(
					new char[] { OTHER_SYMBOLS.charAt(index - SHIFT_CODE) });
		}

		return resultString;
	}

}
