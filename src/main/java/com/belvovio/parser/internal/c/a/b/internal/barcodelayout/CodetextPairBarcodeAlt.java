/*
 * A GuardBarBarcode subclass with no members of its own. Its constructor forwards the barcode
 * parameters, both code text triples (code text, encoded text, parameters) and the generator to
 * the base class in the order it receives them.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;

public class CodetextPairBarcodeAlt extends GuardBarBarcode {
	public CodetextPairBarcodeAlt(BarcodeParameters barcodeParameters, String primaryCodetext, String primaryEncodedText, CodetextParameters primaryCodetextParameters, String secondaryCodetext, String secondaryEncodedText, CodetextParameters secondaryCodetextParameters, BarCodeGenerator encodingsRepository) {
        super(barcodeParameters, primaryCodetext, primaryEncodedText, primaryCodetextParameters, secondaryCodetext, secondaryEncodedText, secondaryCodetextParameters, encodingsRepository);
	}
}
