/*
 * Encodes text as a Code 93 module string using only the 47 base symbols, one pattern per
 * character, with no shift expansion. The input is first passed through normalize. Characters of
 * the normalized text up to code 127 are both encoded and collected into the text given to the
 * checksum generator. Check characters become patterns the same way as data, with bracketed
 * three-character markers resolved through the shift map.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/// <summary>
/// Implements a standard Code93 encoder.
/// </summary>
public class Code93StandardCodec extends Code39Encoder {
	public Code93StandardCodec(BaseEncodeOptions encodeParams) {
		super(encodeParams);
	}
	
	/**
	 * A character's position here is its index into PATTERNS; '@', '#', '^' and '&' at 43 to 46
	 * are also what the shift markers resolve to.
	 */
	private static final String CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&";
	/**
	 * Index 47 is the pattern placed at both ends; the other entries follow CHARSET order.
	 */
	private static final String[] PATTERNS = new String[] { "100010100", "101001000", "101000100", "101000010", "100101000", "100100100", "100100010", "101010000", "100010010", "100001010", "110101000", "110100100", "110100010", "110010100", "110010010", "110001010", "101101000", "101100100", "101100010", "100110100", "100011010", "101011000", "101001100", "101000110", "100101100", "100010110", "110110100", "110110010", "110101100", "110100110", "110010110", "110011010", "101101100", "101100110", "100110110", "100111010", "100101110", "111010100", "111010010", "111001010", "101101110", "101110110", "110101110", "100100110", "111011010", "111010110", "100110010", "101011110" };
	/**
	 * Positions 0 to 3 of these markers select PATTERNS[43] to PATTERNS[46] when they occur in
	 * check text.
	 */
	private static final StringIndexMap SHIFT_MAP = new StringIndexMap("($)", "(%)", "(/)", "(+)");

	@Override
	public String encode(String text) {
		// The stored text is the raw input, set before normalization.
		this.setText(text);
		String originalText = "";
		String result = PATTERNS[47];
		String str = normalize(text);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c > 127) {
				// Only ASCII characters are encoded.
				continue;
			}
			originalText = StringHelper.concat(new Object[] { originalText, TypeUtils.charToString(c) });
			// Each kept character maps straight to its CHARSET position, e.g. 'Z' is index 35.
			result = StringHelper.concat(new String[] { result, PATTERNS[StringHelper.indexOf(CHARSET, c)] });
		}

		// Turning checksums off fails for fixed-length types taken from the settings.
		if (this.getChecksumMode() == EnableChecksum.NO && ChecksumCalculatorFactory.isFixedLengthType(this.getSettings().getEncodeType())) {
			throw new BarCodeException(StringHelper.format("Unable to use {0} symbology without checksum.", new Object[] { this.getSettings().getEncodeType() }));
		}

		if (this.getChecksumMode() == EnableChecksum.DEFAULT || this.getChecksumMode() == EnableChecksum.YES) {
			ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
			// The generator sees the normalized text with codes above 127 removed, not the raw
			// input given to setText.
			ChecksumGenerator calculator = factory.createEncodeCalculator(EncodeTypes.CODE_93_STANDARD, originalText);
			if (calculator != null) {
				String checkSum = calculator.generate();
				if (checkSum != null) {
					this.setChecksumText(checkSum);

					// Check text is consumed from the front: "(%)" takes three characters and
					// appends PATTERNS[44], while a plain '7' takes one and appends PATTERNS[7].
					while (checkSum.length() > 0) {
						if (checkSum.charAt(0) != '(') {
							result = StringHelper.concat(result, PATTERNS[StringHelper.indexOf(CHARSET, checkSum.charAt(0))]);
							checkSum = StringHelper.remove(checkSum, 0, 1);
						} else {
							String symbol = StringHelper.substring(checkSum, 0, 3);
							switch (SHIFT_MAP.indexOf(symbol)) {
								case 0: {
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 5]);
									break;
								}
								case 1: {
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 4]);
									break;
								}
								case 2: {
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 3]);
									break;
								}
								case 3: {
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 2]);
									break;
								}
								// Unknown bracketed markers abort encoding.
								default:
									throw new BarCodeException("Unexpected Code93 symbol.");
							}

							checkSum = StringHelper.remove(checkSum, 0, 3);
						}
					}
				}
			}
		}

		// Closing pattern plus one trailing '1' module.
		return StringHelper.concat(StringHelper.concat(result, PATTERNS[47]), TypeUtils.charToString('1'));
	}
}
