/*
 * Exposes DataBarOmniCodec encoding unchanged, passing LinearOptions straight to its parent.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.LinearOptions;

public class DefaultSymbology extends DataBarOmniCodec {

	public DefaultSymbology(LinearOptions settings) {
		super(settings);
	}
}
