package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;

/**
 * A callback delegate which is used to apply various settings to the barcode
 * parameters.
 */
public interface lld
{
	/**
	 * Applies settings to the given parameters, changing them in place.
	 */
	void a(BaseGenerationParameters parameters);
}
