/*
 * Turns decoded digit values into a text result, checking a checksum when the settings or the
 * caller require it. Otherwise it only marks a check digit when one happens to validate.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.ms.System.Text.BitStringBuilder;

abstract class DigitBarcodeDecoder extends BarcodeDecoder {

	protected BarcodeDecoder.TextResult buildResult(Integer[] digits, DecodeOptions2 state, SingleDecodeType sdt, boolean checkDigit) {
		BarcodeDecoder.TextResult result = new BarcodeDecoder.TextResult(sdt, digits);
		String value = joinDigits(digits);
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		// Validation is enforced when it is ON, or when it is not OFF and checkDigit is true.
		// Enforced validation rejects the result on failure and replaces the text with the
		// validator's value.
		if (((state.checksumValidation != ChecksumValidation.OFF) && checkDigit) || (state.checksumValidation == ChecksumValidation.ON)) {
			BarcodeDecoder.ChecksumResult checksum = validateChecksum(value, sdt, 1);
			if (null == checksum) {
				return null;
			}
			result.checksum = checksum.checksum;
			result.checkDigitCount = 3;
			value = checksum.value;
		} else {
			// In the non-enforced case, a value of two or more characters that is not all zeros is
			// still tested. A pass only sets checkDigitCount to 3; the text is left as is, and a
			// failure rejects nothing.
			if (1 < value.length()) {
				if (((countChar(value, '0')) < value.length())) {
					if (null != validateChecksum(value, sdt, 1)) {
						result.checkDigitCount = 3;
					}
				}
			}
		}
		result.text = value;
		return result;
	}

	protected int countChar(String value, char c) {
		int result = 0;
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == c) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Only the last decimal digit of each value is used, so 12 contributes "2".
	 */
	protected String joinDigits(Integer[] digits) {
		BitStringBuilder sb = new BitStringBuilder();
		for (int i = 0; i < digits.length; i++) {
			sb.append(IntFormatter.format(digits[i] % 10));
		}
		return sb.toString();
	}
}
