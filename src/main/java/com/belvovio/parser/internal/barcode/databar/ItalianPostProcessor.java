/*
 * Turns exactly six input values into text for an Italian Post 2 of 5 result, optionally checking
 * the checksum; createDecoder hands out a fresh instance so that no state is shared between
 * decodes.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class ItalianPostProcessor extends BaseDigitDecoder {
    @Override
    public BarcodeDecoder createDecoder() {
	return new ItalianPostProcessor();
    }

    @Override
    public BarcodeDecoder.DecodeResult decode(Integer[] input, BaseDecodeType dt, DecodeOptions2 params) {
	// Any input length other than six is rejected with null before any conversion is tried.
	if (input.length != 6)
	    return null;
	// Actuall scan and validation
	BarcodeDecoder.DecodeResult result = new BarcodeDecoder.DecodeResult(DecodeType.ITALIAN_POST_25, input);
	String text = toText(input);
	if (StringUtils.isNullOrEmpty(text))
	    return null;
	// With validation on, a failed check drops the whole result instead of returning unchecked
	// text.
	if (params.checksumValidation == ChecksumValidation.ON) {
	    BarcodeDecoder.ChecksumResult tmp = validateChecksum(text, DecodeType.ITALIAN_POST_25, 1);
	    if (null == tmp)
		return null;
	    result.checksumState = 3;
	    result.checksumText = tmp.checksumText;
	    // Takes the validated form of the text in place of the raw converted text.
	    text = tmp.text;
	}
	result.text = text;
	return result;
    }
}
