/*
 * Formats display text by splitting it into groups of five, three, three and two characters joined
 * with dots, then a space and the rest of the string; encoding itself is left to PostalIdentCode.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.ms.System.Text.BitStringBuilder;

public class FormattedTextSymbology extends PostalIdentCode {
	
	public FormattedTextSymbology(BaseEncodeOptions settings) {
		super(settings);
	}

	@Override
	protected String formatText(String text) {
		BitStringBuilder sb = new BitStringBuilder(text.length() + 5);

		// Offsets and lengths run back to back (0+5, 5+3, 8+3, 11+2, then from 13), so
		// "12345678901234" becomes "12345.678.901.23 4".
		sb.append(StringHelper.substring(text, 0, 5));
		sb.appendChar('.');
		sb.append(StringHelper.substring(text, 5, 3));
		sb.appendChar('.');
		sb.append(StringHelper.substring(text, 8, 3));
		sb.appendChar('.');
		sb.append(StringHelper.substring(text, 11, 2));
		sb.appendChar(' ');
		sb.append(StringHelper.substringFrom(text, 13));
		return sb.toString();
	}

}
