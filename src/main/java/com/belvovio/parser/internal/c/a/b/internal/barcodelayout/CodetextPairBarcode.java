/*
 * A GuardBarBarcode subclass with no members of its own. Its constructor forwards the primary and
 * secondary code text, encoded text and code text parameters, together with the barcode parameters
 * and the generator, to the base class in the same order.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;

public class CodetextPairBarcode extends GuardBarBarcode {
	public CodetextPairBarcode(BarcodeParameters barcodeParameters, String primaryCodetext, String primaryEncodedText, CodetextParameters primaryCodetextParameters, String secondaryCodetext, String secondaryEncodedText, CodetextParameters secondaryCodetextParameters, BarCodeGenerator encodingsRepository) {
        super(barcodeParameters, primaryCodetext, primaryEncodedText, primaryCodetextParameters, secondaryCodetext, secondaryEncodedText, secondaryCodetextParameters, encodingsRepository);
	}
}
