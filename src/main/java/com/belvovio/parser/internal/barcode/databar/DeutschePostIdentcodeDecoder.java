/*
 * Decodes a digit sequence only when it has exactly six digits, joining them into text. Unless
 * checksum validation is OFF, the text must pass validateChecksum, which then supplies the text
 * and checksum and sets checkDigitCount to 3. Any other length, empty text or a failed checksum
 * gives null.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class DeutschePostIdentcodeDecoder extends BaseDigitDecoder {

	@Override
	public BarcodeDecoder createDecoder() {
		return new DeutschePostIdentcodeDecoder();
	}

	@Override
	public BarcodeDecoder.TextResult decode(Integer[] digits, BaseDecodeType options, DecodeOptions2 state) {
		if (6 != digits.length) {
			return null;
		}
		BarcodeDecoder.TextResult result = new BarcodeDecoder.TextResult(DecodeType.DEUTSCHE_POST_IDENTCODE, digits);
		String value = joinDigits(digits);
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		// With validation OFF, the joined digits are returned unchanged and checkDigitCount keeps
		// its default.
		if (state.checksumValidation != ChecksumValidation.OFF) {
			BarcodeDecoder.ChecksumResult checksum = validateChecksum(value, DecodeType.DEUTSCHE_POST_IDENTCODE, 1);
			if (null == checksum) {
				return null;
			}
			result.checkDigitCount = 3;
			result.checksum = checksum.checksum;
			value = checksum.value;
		}
		result.text = value;
		return result;
	}
}
