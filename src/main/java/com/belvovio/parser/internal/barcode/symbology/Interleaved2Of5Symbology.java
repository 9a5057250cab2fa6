/*
 * Turns a digit string into a pattern string: a start guard, one fixed ten-character pattern per
 * digit, a pattern for a weighted modulo-10 check digit, and a stop guard. normalize reduces the
 * input to digits. encode keeps at most the first 13 digits, stores them as the text and stores
 * the check digit separately as checksum text.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.formatting.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Interleaved2Of5Symbology extends SymbologyBase {
	
	private static final String startGuard = "10";
	private static final String stopGuard  = "1";
	
	/**
	 * Indexed by digit value 0 to 9; the check digit is looked up in the same table.
	 */
	private static final String[] digitPatterns = new String[] {
			".0.0101010",
			"101010.0.0",
			"1010.010.0",
			"1010.0.010",
			"10.01010.0",
			"10.010.010",
			"10.0.01010",
			".0101010.0",
			".01010.010",
			".010.01010"
	};

	public Interleaved2Of5Symbology(BaseEncodeOptions settings) {
		super(settings);
	}

	@Override
	protected String normalize(String text) {
		String resultText = BarcodeCleaner.filter(text, BarcodeCleaner.DIGITS);
		if (!StringHelper.areEqual(resultText, text) && this.getSettings().isHumanReadable()) {
			throw new BarCodeException(getInvalidMessage());
		}
		return resultText;
	}

	@Override
	public String encode(String text) {
		text = this.normalize(text);

		String resultText = "";
		String resultPat = "";
		
		resultPat = StringHelper.concatAll(new String[]{resultPat, startGuard});
		int check = 0;
		int digitCount = 0;
		// Weights are counted from this capped length. For a 15-digit input, the 13th digit, which
		// is the last one encoded, gets weight 3, and the final two digits are ignored.
		int encodedCount = Math.min(text.length(), 13);
		
		// at most 13 digits are encoded
		for (char digitChar : StringHelper.toCharArray(text)) {
			resultText = StringHelper.concat(resultText, TypeUtils.box(digitChar));
			// normalize returns only digit characters in either mode, so digit falls within 0 to
			// 9.
			int digit = digitChar - '0';
			// Digits are weighted 3 and 1 alternately, the rightmost data digit taking 3. Example: "123"
			// sums to 1*3+2*1+3*3 = 14, giving a check digit of (10-4)%10 = 6.
			check += ((encodedCount - digitCount) % 2 == 1) ? digit * 3 : digit;
			resultPat = StringHelper.concatAll(new String[]{resultPat, digitPatterns[digit]});
			if (++digitCount >= 13) {
				break;
			}
		}
		
		// The outer % 10 turns a sum that is already a multiple of 10 into 0 instead of 10; for
		// example, a sum of 20 gives (10-0)%10 = 0. Empty input leaves the sum at 0, so only the
		// pattern for check digit 0 sits between the guards.
		check = (10 - (check % 10)) % 10;
		this.setText(resultText);
		this.setChecksumText(StringHelper.concatAll(new String[]{"", IntFormatter.format(check)}));

		return StringHelper.concatAll(new String[]{resultPat, digitPatterns[check], stopGuard});
	}
}
