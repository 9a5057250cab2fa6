/*
 * A GuardBarBarcode subclass that declares nothing beyond its constructor. That constructor hands
 * the barcode parameters, the primary and secondary code text with their encoded text and
 * parameters, and the generator straight to the base class.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;

public class CodetextPairBarcodeThird extends GuardBarBarcode {
	public CodetextPairBarcodeThird(BarcodeParameters barcodeParameters, String primaryCodetext, String primaryEncodedText, CodetextParameters primaryCodetextParameters, String secondaryCodetext, String secondaryEncodedText, CodetextParameters secondaryCodetextParameters, BarCodeGenerator encodingsRepository) {
        super(barcodeParameters, primaryCodetext, primaryEncodedText, primaryCodetextParameters, secondaryCodetext, secondaryEncodedText, secondaryCodetextParameters, encodingsRepository);
	}
}
