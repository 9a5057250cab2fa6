/*
 * Wraps the parent checked encoding with a check character built by HibcLicGenerator. Input that
 * already starts with '+' is treated as carrying its check character last, and that character is
 * verified against the checksum of everything before it. Any other input gets '+' prepended and
 * the generated check appended. The completed string is encoded by the parent, and the stored text
 * is then replaced by that string wrapped in asterisks.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.options.DataMatrixOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;

public class Code39Symbology extends CheckedSymbologyBase {
	
	public Code39Symbology(DataMatrixOptions settings) {
		super(settings);
	}

	@Override
	public String encode(String text) {
		// Null or empty input yields null without touching the stored text.
		if (StringHelper.isNullOrEmpty(text)) {
			return null;
		}
		
		// Example: for "+ABC5", the generator's result for "+ABC" is checked against '5'. A
		// mismatch throws only while human-readable output is enabled; otherwise the text is
		// passed on unchanged.
		if (text.charAt(0) == '+') {
			HibcLicGenerator hbc = new HibcLicGenerator(StringHelper.substring(text, 0, text.length() - 1));
			String checksum = hbc.generate();
			if ((checksum == null || checksum.charAt(0) != text.charAt(text.length() - 1)) && this.getSettings().isHumanReadable()) {
				throw new BarCodeException("Incorrect checksum.");
			}
		} else {
			text = StringHelper.concatObjects(new Object[]{TypeUtils.box('+'), text});
			HibcLicGenerator hbc = new HibcLicGenerator(text);
			String checksum = hbc.generate();
			if (checksum == null && this.getSettings().isHumanReadable()) {
				throw new BarCodeException("Incorrect checksum.");
			}
			text = StringHelper.concat(text, checksum);
		}

		String line = super.encode(text);
		// This runs after super.encode, so the starred form replaces whatever the parent stored
		// and is what getText returns afterwards.
		this.setText(StringHelper.concatAll(new String[] { "*", text, "*" }));
		return line;
	}

}
