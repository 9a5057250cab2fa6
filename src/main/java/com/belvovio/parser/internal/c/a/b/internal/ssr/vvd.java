/*
 * Writes a full parameter set on its own: it implements lld directly and calls no parent. It sets
 * the code text, a 32 mm bar height, a 1.02 mm X-dimension, a 4.8 mm ITF border, the Arial 12
 * point code-text font and a 620 by 166 pixel image.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class vvd implements lld
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		// With no super call, any field not written below keeps whatever value the passed
		// parameters already held.
		parameters.getBarcode().setCodeText( "9876543210921" );
		parameters.getBarcode().setBarHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 32.0f, GraphicsUnit.MILLIMETER ) );
		parameters.getBarcode().setXDimension( com.belvovio.parser.internal.c.a.b.generation.bb.a( 1.02f, GraphicsUnit.MILLIMETER ) );
		parameters.getBarcode().getITF().setItfBorderThickness( com.belvovio.parser.internal.c.a.b.generation.bb.a( 4.8f, GraphicsUnit.MILLIMETER ) );
		parameters.getBarcode().getCodeTextParameters().setFont( com.belvovio.parser.internal.c.a.b.generation.pp.a( "Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0 ) );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 166.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 620.0f, GraphicsUnit.PIXEL ) );
	}
}
