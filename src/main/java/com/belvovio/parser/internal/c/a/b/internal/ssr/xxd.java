/*
 * Extends uuq, keeping its 0.6 mm X-dimension and adding an Arial 12 point font and a 198 by 144
 * pixel image.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class xxd extends uuq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		super.a( parameters );
		// Raises the 15 mm bar height that uuq.a has just set to 32 mm. Moving this above super.a
		// would let the 15 mm value win.
		parameters.getBarcode().setBarHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 32.0f, GraphicsUnit.MILLIMETER ) );
		parameters.getBarcode().getCodeTextParameters().setFont( com.belvovio.parser.internal.c.a.b.generation.pp.a( "Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0 ) );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 144.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 198.0f, GraphicsUnit.PIXEL ) );
	}
}
