/*
 * Encodes full-ASCII text as a Code 93 module string. Each character becomes one or two base
 * symbols through a 128-entry shift table, and check symbols and the closing pattern are then
 * appended. Characters above 127 are dropped. While the bars are built, a parallel display text
 * with bracketed shift markers is collected, and that display text, not the raw input, is what the
 * checksum generator receives. Check characters are mapped back to patterns either directly
 * through the character set or, for bracketed markers, through the shift map.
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

public class Code93ExtendedCodec extends Code39ExtendedCodec {
	public Code93ExtendedCodec(BaseEncodeOptions encodeParams) {
		super(encodeParams);
	}
	
	/**
	 * Base symbols in pattern order: a character's position here selects its entry in PATTERNS,
	 * e.g. 'A' is index 10 and '&' is index 46. The last four characters, at indices 43 to 46, get
	 * the same patterns that the shift map resolves to.
	 */
	private static final String CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%@#^&";
	/**
	 * Forty-eight nine-character patterns; indices 0 to 46 follow CHARSET, and index 47 is written
	 * at both the start and the end of every symbol.
	 */
	private static final String[] PATTERNS = new String[] { "100010100", "101001000", "101000100", "101000010", "100101000", "100100100", "100100010", "101010000", "100010010", "100001010", "110101000", "110100100", "110100010", "110010100", "110010010", "110001010", "101101000", "101100100", "101100010", "100110100", "100011010", "101011000", "101001100", "101000110", "100101100", "100010110", "110110100", "110110010", "110101100", "110100110", "110010110", "110011010", "101101100", "101100110", "100110110", "100111010", "100101110", "111010100", "111010010", "111001010", "101101110", "101110110", "110101110", "100100110", "111011010", "111010110", "100110010", "101011110" };
	/**
	 * Indexed by ASCII code 0 to 127: each entry is one or two CHARSET characters whose patterns
	 * together encode that code, e.g. 'a' (97) is "&A" and space (32) is the single " ".
	 */
	private static final String[] SHIFT_CODES = new String[] {"#U", "@A", "@B", "@C", "@D", "@E", "@F", "@G", "@H", "@I", "@J", "@K", "@L", "@M", "@N", "@O", "@P", "@Q", "@R", "@S", "@T", "@U", "@V", "@W", "@X", "@Y", "@Z", "#A", "#B", "#C", "#D", "#E", " ", "^A", "^B", "^C", "^D",
		"^E", "^F", "^G", "^H", "^I", "^J", "^K", "^L", "-", ".", "^O", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "^Z", "#F", "#G", "#H", "#I", "#J", "#V", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
		"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#K", "#L", "#M", "#N", "#O", "#W", "&A", "&B", "&C", "&D", "&E", "&F", "&G", "&H", "&I", "&J", "&K", "&L", "&M", "&N", "&O", "&P", "&Q", "&R", "&S", "&T", "&U", "&V", "&W",
		"&X", "&Y", "&Z", "#P", "#Q", "#R", "#S", "#T" };

	/**
	 * Same indexing as SHIFT_CODES but with the shift character written in bracketed form, e.g.
	 * 'a' (97) is "(+)A"; these strings make up the text handed to the checksum generator.
	 */
	private static final String[] SHIFT_DISPLAY_CODES = new String[] {"(%)U", "($)A", "($)B", "($)C", "($)D", "($)E", "($)F", "($)G", "($)H", "($)I", "($)J", "($)K", "($)L", "($)M", "($)N", "($)O", "($)P", "($)Q", "($)R", "($)S", "($)T", "($)U", "($)V",
		"($)W", "($)X", "($)Y", "($)Z", "(%)A", "(%)B", "(%)C", "(%)D", "(%)E", " ", "(/)A", "(/)B", "(/)C", "(/)D", "(/)E", "(/)F", "(/)G", "(/)H", "(/)I", "(/)J", "(/)K", "(/)L", "-", ".", "(/)O", "0", "1", "2", "3", "4", "5", "6",
		"7", "8", "9", "(/)Z", "(%)F", "(%)G", "(%)H", "(%)I", "(%)J", "(%)V", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "(%)K", "(%)L", "(%)M", "(%)N",
		"(%)O", "(%)W", "(+)A", "(+)B", "(+)C", "(+)D", "(+)E", "(+)F", "(+)G", "(+)H", "(+)I", "(+)J", "(+)K", "(+)L", "(+)M", "(+)N", "(+)O", "(+)P", "(+)Q", "(+)R", "(+)S", "(+)T", "(+)U", "(+)V", "(+)W", "(+)X", "(+)Y", "(+)Z",
		"(%)P", "(%)Q", "(%)R", "(%)S", "(%)T" };
	
	/**
	 * Gives a bracketed three-character marker its position, 0 to 3, which the checksum loop maps
	 * to PATTERNS[43] to PATTERNS[46], the same patterns CHARSET gives to '@', '#', '^' and '&'.
	 */
	private static final StringIndexMap SHIFT_MAP = new StringIndexMap("($)", "(%)", "(/)", "(+)");

	@Override
	public String encode(String text) {

		normalize(text);
		this.setText(text);
		String cropText = "";
		// The builder starts with the pattern that also closes the symbol.
		String result = PATTERNS[47];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Codes above 127 have no SHIFT_CODES entry, so they are skipped and add neither bars
			// nor display text.
			if (c > 127) {
				continue;
			}

			String shiftCode = SHIFT_CODES[c];

			cropText = StringHelper.concat(new String[] { cropText, SHIFT_DISPLAY_CODES[c] });

			// One pattern per shift-code character: encoding 'a' appends PATTERNS[46] for '&' and
			// then PATTERNS[10] for 'A'.
			for (int j = 0; j < shiftCode.length(); j++) {
				char s = shiftCode.charAt(j);
				result = StringHelper.concat(new String[] { result, PATTERNS[StringHelper.indexOf(CHARSET, (char)s)] });
			}
		}

		// With checksums turned off, fixed-length types from the settings are rejected before any
		// check symbols are considered.
		if (this.getChecksumMode() == EnableChecksum.NO && ChecksumCalculatorFactory.isFixedLengthType(this.getSettings().getEncodeType())) {
			throw new BarCodeException(StringHelper.format("Unable to use {0} symbology without checksum.", new Object[] { this.getSettings().getEncodeType() }));
		}

		// DEFAULT and YES both add check symbols; the calculator is always built for the extended
		// type and fed the bracketed display text.
		if (this.getChecksumMode() == EnableChecksum.DEFAULT || this.getChecksumMode() == EnableChecksum.YES) {
			ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
			ChecksumGenerator calculator = factory.createEncodeCalculator(EncodeTypes.CODE_93_EXTENDED, cropText);
			if (calculator != null) {
				String checkSum = calculator.generate();
				if (checkSum != null) {
					this.setChecksumText(checkSum);
					// Consumes the check text from the front: a plain character takes one position
					// and one pattern, while a '(' starts a three-character marker. For example,
					// "5(/)" appends PATTERNS[5] and then PATTERNS[45].
					while (checkSum.length() > 0) {
						if (checkSum.charAt(0) != '(') {
							result = StringHelper.concat(result, (PATTERNS[(StringHelper.indexOf(CHARSET, (char)checkSum.charAt(0)))]));
							checkSum = StringHelper.remove(checkSum, 0, 1);
						} else {
							String symbol = StringHelper.substring(checkSum, 0, 3);
							switch (SHIFT_MAP.indexOf(symbol)) {
								case 0:{
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 5]);
									break;
								}
								case 1:{
									result = StringHelper.concat (result, PATTERNS[PATTERNS.length - 4]);
									break;
								}
								case 2:{
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 3]);
									break;
								}
								case 3:{
									result = StringHelper.concat(result, PATTERNS[PATTERNS.length - 2]);
									break;
								}
								// Any bracketed marker other than the four in SHIFT_MAP aborts
								// encoding.
								default:
									throw new BarCodeException("Unexpected Code93 symbol.");
								}

							checkSum = StringHelper.remove(checkSum, 0, 3);
						}
					}
				}
			}
		}

		// Closes with PATTERNS[47] and then one extra '1' module after it.
		return StringHelper.concat(StringHelper.concat(result, PATTERNS[47]), TypeUtils.charToString('1'));
	}
}
