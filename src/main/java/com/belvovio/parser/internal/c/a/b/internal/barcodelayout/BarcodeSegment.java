/*
 * A BarcodeRenderer subclass that adds no behaviour of its own and passes all five constructor
 * arguments unchanged to the base class. PatchCodeBarcode builds its four strips from it after
 * setting the code text location to NONE.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;

public class BarcodeSegment extends BarcodeRenderer {
	public BarcodeSegment(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encodingsRepository) {
		super(barcodeParameters, codetext, encodedText, codetextParameters, encodingsRepository);
	}
}
