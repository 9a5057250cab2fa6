/*
 * Decodes Code 128 widths as EAN-14. It runs the inherited decodeData and accepts the result only
 * when the data parses as GS1 and, with parentheses removed, is 16 characters long and starts with
 * 01.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.modules.imaging.barcode.internal.tuples.Pair;

class Ean14Recognizer extends Code128Reader
{
	@Override
	public DecodeStrategy copy()
	{
		return new Ean14Recognizer();
	}

	@Override
	public DecodeStrategy.DecodeResult decode(Integer[] widths, BaseDecodeType type, DecodeOptions2 options)
	{
		// Created before any check is made; every failure path below returns null instead of this
		// object.
		DecodeStrategy.DecodeResult result = new DecodeStrategy.DecodeResult(DecodeType.EAN_14, widths);

		DecodeStrategy.CheckResult checkResult = decodeData(widths, options);
		if (null == checkResult) {
			return null;
		}
		result.startOffset = checkResult.startOffset;
		result.endOffset = checkResult.endOffset;

		Pair parsed = Gs1Parser.parse(checkResult.data);

		if (!(Boolean) parsed.second) {
			return null;
		}
		String gs1Text = (String)parsed.first;
		// Removing every parenthesis means the length test counts only data characters; for
		// example, (01)12345678901234 becomes 0112345678901234, which is 16 characters.
		String plainText = StringUtils.replace(StringUtils.replace(gs1Text, "(", ""), ")", "");
		// application identifier 01 followed by 14 digits
		if ((plainText.length() == 16) && (StringUtils.startsWith(plainText, "01")))
		{
			// applyFncMarkers receives the parenthesised GS1 text; the stripped form was used only
			// for the checks.
			result.text = applyFncMarkers(true, gs1Text);
			return result;
		}
		return null;
	}
}
