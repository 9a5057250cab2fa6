/*
 * Wraps QR encoding with a check character built by HibcLicGenerator. Input that already starts
 * with '+' has its last character verified against the checksum of everything before it, while
 * other input gets '+' prepended and the generated check appended. The completed string goes to
 * QrCodeSymbology.encode, which stores it and returns the matrix as rows of '0' and '1' separated
 * by newlines. The stored text is then replaced by the string wrapped in asterisks.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.options.QrEncodeOptions;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;

public class QrChecksumSymbology extends QrCodeSymbology {
	
	public QrChecksumSymbology(QrEncodeOptions settings) {
		super(settings);
	}

	
	@Override
	public String encode(String text) {
		// Null or empty input yields null before any check character is computed.
		if (StringHelper.isNullOrEmpty(text)) {
			return null;
		}
		
		if (text.charAt(0) == '+') {
			HibcLicGenerator hbc = new HibcLicGenerator(StringHelper.substring(text, 0, text.length() - 1));
			String checksum = hbc.generate();
			// A mismatched or missing check character throws only while human-readable output is
			// enabled; otherwise the input is encoded as given.
			if ((checksum == null || checksum.charAt(0) != text.charAt(text.length() - 1)) && this.getSettings().isHumanReadable()) {
				throw new BarCodeException("Incorrect checksum.");
			}
		} else {
			// Example: "ABC" becomes "+ABC", then "+ABC" plus the generator's result, and that
			// full string is both encoded and displayed.
			text = StringHelper.concatObjects(new Object[]{TypeUtils.box('+'), text});
			HibcLicGenerator hbc = new HibcLicGenerator(text);
			String checksum = hbc.generate();
			if (checksum == null && this.getSettings().isHumanReadable()) {
				throw new BarCodeException("Incorrect checksum.");
			}
			text = StringHelper.concat(text, checksum);
		}

		String line = super.encode(text);
		// This overwrites the plain text the parent stored, so getText returns the
		// asterisk-wrapped form.
		this.setText(StringHelper.concatAll(new String[] { "*", text, "*" }));
		return line;
	}
}
