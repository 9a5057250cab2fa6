/*
 * Encodes digit strings as a bit pattern: a fixed start pattern, one digitPatterns entry per digit
 * converted with BarcodeCleaner.toBitPattern, and a fixed stop pattern. normalize filters the
 * input to digits, and the stored text holds those digits without any checksum. A checksum, when
 * produced, is kept as checksum text and encoded after the data. IATA 2 of 5 receives a checksum
 * by default.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EnableChecksum;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.formatting.BarcodeCleaner;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;

public class Matrix2Of5Symbology extends SymbologyBase {
	
	/**
	 * Ten n/w strings indexed by digit value; each one is converted to bits as it is used.
	 */
	public static String[] digitPatterns = new String[] { "nnnnwnwnnn", "wnnnnnnnwn", "nnwnnnnnwn", "wnwnnnnnnn", "nnnnwnnnwn",
			"wnnnwnnnnn", "nnwnwnnnnn", "nnnnnnwnwn", "wnnnnnwnnn", "nnwnnnwnnn" };

	public Matrix2Of5Symbology(BaseEncodeOptions settings) {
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
		// The text is stored before the checksum is appended, so it excludes the check characters.
		this.setText(text);

		String result = this.getStartPattern();

		boolean isIata = this.getSettings().getEncodeType().equals(EncodeTypes.IATA_2_OF_5);
		// IATA in a fixed-length mode cannot be encoded with the checksum explicitly turned off.
		// This check runs before any digit is encoded.
		if (this.getChecksumMode() == EnableChecksum.NO && isIata
				&& ChecksumCalculatorFactory.isFixedLengthType(this.getSettings().getEncodeType())) {
			throw new BarCodeException(StringHelper.format("Unable to use {0} symbology without checksum.", new Object[] { this.getSettings().getEncodeType() }));
		}

		// A checksum is added when explicitly enabled, or for IATA when the mode is left at its
		// default. Other types with the default mode get none.
		if (this.getChecksumMode() == EnableChecksum.YES || (isIata && this.getChecksumMode() == EnableChecksum.DEFAULT)) {
			ChecksumCalculatorFactory checksumCalculatorFactory = new ChecksumCalculatorFactory();
			ChecksumGenerator checksumGenerator = checksumCalculatorFactory.createEncodeCalculator(this.getSettings().getEncodeType(), text);
			if (checksumGenerator != null) {
				String checksum = checksumGenerator.generate();
				if (checksum != null) {
					this.setChecksumText(checksum);
					text = StringHelper.concat(text, checksum);
				}
			}
		}

		for (int i = 0; i < text.length(); i++) {
			// Subtracting 48 ('0') maps '0'..'9' to table indexes 0..9, which relies on every
			// character, including the appended checksum, being a digit.
			int numberChecksumChar = text.charAt(i) - 48;
			result = StringHelper.concatAll(new String[] { result, BarcodeCleaner.toBitPattern(digitPatterns[numberChecksumChar]) });
		}

		return StringHelper.concatAll(new String[] { result, this.getStopPattern() });
	}

	/**
	 * This method is public and overridable, so a subclass can supply different guard bits while
	 * reusing encode.
	 */
	public String getStartPattern() {
		return "11011010";
	}

	public String getStopPattern() {
		return "11010110";
	}

}
