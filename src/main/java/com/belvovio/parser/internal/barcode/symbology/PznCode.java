/*
 * Encodes a value, cleaned with a length argument of six, into a pattern string. encode frames the
 * value with its checksum as *-data checksum*, maps each character through toCodeIndex into
 * codeWords, and expands that word's ten bits into ten pattern characters. The display text
 * PZN-data checksum is stored with setText, and the checksum text is set only when the generator
 * returns one.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.core.api.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.api.barcode.internal.input.BarcodeCleaner;

public class PznCode extends SymbologyBase {
	/**
	 * Forty-four ten-bit code words indexed by toCodeIndex: 0 to 9 for digits, 10 to 35 for
	 * letters, and 36 to 43 for the symbols in its switch.
	 */
	private final static int[] codeWords = { Convert2.parseInt16("0011001000", 2),
			Convert2.parseInt16("1000101000", 2),
			Convert2.parseInt16("0100101000", 2),
			Convert2.parseInt16("1100001000", 2),
			Convert2.parseInt16("0010101000", 2),
			Convert2.parseInt16("1010001000", 2),
			Convert2.parseInt16("0110001000", 2),
			Convert2.parseInt16("0001101000", 2),
			Convert2.parseInt16("1001001000", 2),
			Convert2.parseInt16("0101001000", 2),
			Convert2.parseInt16("1000100100", 2),
			Convert2.parseInt16("0100100100", 2),
			Convert2.parseInt16("1100000100", 2),
			Convert2.parseInt16("0010100100", 2),
			Convert2.parseInt16("1010000100", 2),
			Convert2.parseInt16("0110000100", 2),
			Convert2.parseInt16("0001100100", 2),
			Convert2.parseInt16("1001000100", 2),
			Convert2.parseInt16("0101000100", 2),
			Convert2.parseInt16("0011000100", 2),
			Convert2.parseInt16("1000100010", 2),
			Convert2.parseInt16("0100100010", 2),
			Convert2.parseInt16("1100000010", 2),
			Convert2.parseInt16("0010100010", 2),
			Convert2.parseInt16("1010000010", 2),
			Convert2.parseInt16("0110000010", 2),
			Convert2.parseInt16("0001100010", 2),
			Convert2.parseInt16("1001000010", 2),
			Convert2.parseInt16("0101000010", 2),
			Convert2.parseInt16("0011000010", 2),
			Convert2.parseInt16("1000110000", 2),
			Convert2.parseInt16("0100110000", 2),
			Convert2.parseInt16("1100010000", 2),
			Convert2.parseInt16("0010110000", 2),
			Convert2.parseInt16("1010010000", 2),
			Convert2.parseInt16("0110010000", 2),
			Convert2.parseInt16("0001110000", 2),
			Convert2.parseInt16("0000001110", 2),
			Convert2.parseInt16("0000011100", 2),
			Convert2.parseInt16("0011010000", 2),
			Convert2.parseInt16("1001010000", 2),
			Convert2.parseInt16("0000010110", 2),
			Convert2.parseInt16("0101010000", 2),
			Convert2.parseInt16("0000011010", 2) };
	/**
	 * Single-bit masks running from bit 9 down to bit 0; entries 0 to 4 read the high half of a
	 * code word and entries 5 to 9 the low half.
	 */
	private final int[] barMasks = { 0x200, 0x100, 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
	private static final String startChar = "*";
	private static final String stopChar = "*";

	public PznCode(BaseEncodeOptions settings) {
		super(settings);
	}

	private static int toCodeIndex(char key)
	{
		int index = -1;

		if (CharHelper.isDigit(key))
		{
			index = (short) key - '0';
		}
		else if (CharHelper.isLetter(key))
		{
			int keyInt = (short) key;
			if (CharHelper.isLower(key))
			{
				// Lower-case letters move down by 32 to upper case, so 'c' (99) becomes 67 and
				// maps to 67 - 65 + 10 = 12.
				keyInt -= 32;
			}
			index = keyInt - 'A' + 10;
		}
		else
		{
			switch (key)
			{
			case '-':
				index = 36;
				break;
			case '+':
				index = 41;
				break;
			case '$':
				index = 38;
				break;
			case '*':
				index = 39;
				break;
			case '.':
				index = 40;
				break;
			case '/':
				index = 43;
				break;
			case '%':
				index = 37;
				break;
			case ' ':
				index = 42;
				break;
			}
		}
		// A character that matches nothing stays -1, which encode uses as an array index, so
		// encode relies on normalize leaving only mapped characters.
		return index;
	}

	@Override
	protected String normalize(String data) {
		String cleaned = BarcodeCleaner.clean(data, BarcodeCleaner.validChars, 6);
		if (!StringUtils.isEqual(cleaned, data) && getSettings().isHumanReadable())
		{
			throw new BarCodeException(this.getInvalidMessage());
		}
		return cleaned;
	}

	@Override
	public  String encode(String data) {
		data = this.normalize(data);
		// Only DEFAULT or YES generate a checksum; in other modes getChecksumText is used as it
		// currently stands in both texts below.
		if(getChecksumMode() == EnableChecksum.DEFAULT ||  this.getChecksumMode() == EnableChecksum.YES)
		{
			ChecksumGenerator cheksumCalculator = (new ChecksumCalculatorFactory()).createEncodeCalculator(getSettings().getEncodeType(), data);
			if (cheksumCalculator != null)
			{
				String checksumStr = cheksumCalculator.generate();
				if(checksumStr != null) {
					setChecksumText(checksumStr);
				}
			}
		}
		setText(StringUtils.concat(new String[] { "PZN-", data, getChecksumText() }));
		// For data 123456 and checksum 7 the framed text is *-1234567*, ten characters that each
		// expand to ten pattern characters.
		String pznText = StringUtils.concat(new String[] { "-", data });
		pznText = StringUtils.concat( new String[] { startChar, pznText });
		pznText = StringUtils.concat(new String[] { pznText, getChecksumText() });
		pznText = StringUtils.concat(new String[] { pznText, stopChar });

		String barcodePattern = "";
		for (char key : StringUtils.toCharArray(pznText))
		{
			int symbolWords = codeWords[toCodeIndex(key)];
			String upper = "";
			// each step emits one element from the high five bits and one from the low five bits
			for (int i = 0; i < 5; i++)
			{
				// Masking and then shifting by 9 - i isolates one bit as 0 or 1, so only cases 0
				// and 1 occur; a set bit emits 2 and a clear bit emits 1.
				switch ((barMasks[i] & symbolWords) >> 9 - i)
				{
				case 0:
				case 2:
					upper = StringUtils.concat(upper, TypeUtils.charToString('1'));
					break;
				case 1:
				case 3:
					upper = StringUtils.concat(upper, TypeUtils.charToString('2'));
					break;
				}
				// The low half uses bit 4 - i and emits * for a set bit and 0 for a clear one; for
				// '0', the code word 0011001000 yields 101*202010.
				switch ((barMasks[i + 5] & symbolWords) >> 4 - i)
				{
				case 0:
				case 2:
					upper = StringUtils.concat(upper, TypeUtils.charToString('0'));
					break;
				case 1:
				case 3:
					upper = StringUtils.concat(upper, TypeUtils.charToString('*'));
					break;
				}
			}
			barcodePattern = StringUtils.concat(barcodePattern, upper);
		}
		return barcodePattern;
	}
}
