/*
 * Decodes a VIN from a decoded pattern and returns null on any failure rather than a partial
 * result. It keeps the inner text and accepts exactly 17 characters, after dropping one leading
 * 'I' from an 18-character string. It rejects text containing I, O or Q. Unless checksum
 * validation is off, the ninth character must also match the check digit generated for the whole
 * string.
 */
package com.belvovio.parser.internal.external.imaging.barcode.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * VIN symbologies decoder.
 */
class VinDecoder extends SymbologyDecoderBase {
	@Override
	public BarcodeDecoder createDecoder() {
		return new VinDecoder();
	}

	@Override
	public BarcodeDecoder.DecodeResult decode(Integer[] pattern, BaseDecodeType decodeType, DecodeOptions2 options) {
		BarcodeDecoder.DecodeResult ret = new BarcodeDecoder.DecodeResult(DecodeType.VIN, pattern);
		// The first pattern element is skipped when building the text; null or empty text rejects
		// the pattern.
		String str = IntegerArrayUtils.subString(pattern, 1, (pattern.length - 2));
		if (StringUtils.isNullOrEmpty(str)) {
			return null;
		}
		// For example, an 18-character string beginning with 'I' loses that character and
		// continues as 17; any length other than 17 is rejected next.
		if (str.length() == 18 && str.charAt(0) == 'I') {
			str = StringUtils.remove(str, 0, 1);
		}
		if (str.length() != 17) {
			return null;
		}
		// The letters I, O and Q are rejected anywhere in the 17 characters, before any checksum
		// work is done.
		if ((StringUtils.indexOf(str, 'I') > -1) || (StringUtils.indexOf(str, 'O') > -1) || (StringUtils.indexOf(str, 'Q') > -1)) {
			return null;
		} else {
			if (ChecksumValidation.OFF != options.checksumValidation) {
				BarcodeDecoder.ChecksumResult cResult = validateCheckDigit(str);
				if (null == cResult) {
					return null;
				}
				ret.checksum = cResult.checksum;
				// Status 3 is set only after the check digit matched; when validation is off,
				// checksum and status stay untouched.
				ret.checksumStatus = 3;
				str = cResult.text;
			}
			ret.text = str;
		}
		return ret;
	}

	protected BarcodeDecoder.ChecksumResult validateCheckDigit(String pattern) {
		BarcodeDecoder.ChecksumResult res = new BarcodeDecoder.ChecksumResult();
		String rest = pattern;
		// the ninth character holds the check digit
		String checkDigit = CharHelper.toString(rest.charAt(8));
		String calculatedCheckDigit = null;
		String barcodeToCheck = rest;
		ChecksumCalculatorFactory fact = new ChecksumCalculatorFactory();
		// The calculator gets the full 17 characters. A missing calculator or a null generated
		// value leaves calculatedCheckDigit null, which fails the comparison below.
		ChecksumGenerator calc = fact.createDecodeCalculator(DecodeType.VIN, barcodeToCheck);
		if (calc != null) {
			String calcTmpValue = calc.generate();
			if (calcTmpValue != null) {
				calculatedCheckDigit = calcTmpValue;
			}
		}

		if (calculatedCheckDigit != null && StringUtils.equals(calculatedCheckDigit, checkDigit)) {
			res.checksum = calculatedCheckDigit;
			res.text = barcodeToCheck;
			return res;
		}

		return null;
	}
}
