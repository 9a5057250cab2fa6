/*
 * Abstract base for several parameter setups in this package. Its a sets a 15 mm bar height and a
 * 0.6 mm X-dimension, which subclasses get by calling super.a first and may then replace.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

abstract class uuq implements lld
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		parameters.getBarcode().setBarHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 15.0f, GraphicsUnit.MILLIMETER ) );
		parameters.getBarcode().setXDimension( com.belvovio.parser.internal.c.a.b.generation.bb.a( 0.6f, GraphicsUnit.MILLIMETER ) );
	}
}
