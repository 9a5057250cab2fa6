/*
 * Builds a VIN as Code 39. The input is cleaned to VIN characters and I, O and Q are turned into
 * 0. A checksum result then replaces the ninth character, and the inherited encoder receives the
 * VIN with an "I" in front.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.cleaning.BarcodeCleaner;

/// <summary>
/// Implements a VIN code encoder.
/// </summary>
public class VinCodec extends Code39Encoder {
	public VinCodec(BaseEncodeOptions encodeOptions) {
		super(encodeOptions);
	}

	@Override
	public String encode(String text) {
		// BarcodeCleaner gets the VIN character set and a length of 17.
		String localText = BarcodeCleaner.cleanText(text, BarcodeCleaner.VIN_CHARACTERS, 17);

		localText = StringHelper.replace(localText, "I", "0");
		localText = StringHelper.replace(localText, "O", "0");
		localText = StringHelper.replace(localText, "Q", "0");

		ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
		String vin = localText;

		// The check digit is computed after the substitutions, over the text as it stands,
		// including its current ninth character.
		ChecksumGenerator calculator = factory.createEncodeCalculator(this.getSettings().getEncodeType(), vin);
		if (calculator != null) {
			String checkSum = calculator.generate();
			if (checkSum != null) {
				this.setChecksumText(checkSum);

				// the check digit replaces the ninth character
				vin = StringHelper.remove(vin, 8, 1);
				vin = StringHelper.insert(vin, 8, checkSum);
			}
		}

		// The stored text is the VIN without the leading "I" that is sent to the encoder.
		this.setText(vin);

		String code = super.encode(StringHelper.concat(new String[] { "I", vin } ));
		return code;
	}
}
