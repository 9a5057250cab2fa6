/*
 * Configures DotCode generation on top of the nnq setup. After super.a it sets the
 * structured-append id and count, rows and columns to -1. It selects AUTO encode mode, ECI
 * encoding 3 and no reader initialization. It then sets a 4 mm X-dimension, an Arial 12 point font
 * and a 285 by 225 pixel image.
 */
package com.belvovio.parser.internal.c.a.b.internal.ssr;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DotCodeEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;

class wwd extends nnq
{
	@Override
	public void a( BaseGenerationParameters parameters )
	{
		// The parent runs first, so every option written below takes precedence over a value nnq
		// may have set.
		super.a( parameters );
		parameters.getBarcode().getDotCode().setDotCodeStructuredAppendModeBarcodeId( -1 );
		parameters.getBarcode().getDotCode().setDotCodeStructuredAppendModeBarcodesCount( -1 );
		parameters.getBarcode().getDotCode().setDotCodeEncodeMode( DotCodeEncodeMode.AUTO );
		parameters.getBarcode().getDotCode().setECIEncoding( 3 );
		parameters.getBarcode().getDotCode().setReaderInitialization( false );
		parameters.getBarcode().getDotCode().setRows( -1 );
		parameters.getBarcode().getDotCode().setColumns( -1 );
		parameters.getBarcode().setXDimension( com.belvovio.parser.internal.c.a.b.generation.bb.a( 4.0f, GraphicsUnit.MILLIMETER ) );
		parameters.getBarcode().getCodeTextParameters().setFont( com.belvovio.parser.internal.c.a.b.generation.pp.a( "Arial", 12.0f, GraphicsUnit.POINT, 96.0f, 0 ) );
		parameters.setImageHeight( com.belvovio.parser.internal.c.a.b.generation.bb.a( 225.0f, GraphicsUnit.PIXEL ) );
		parameters.setImageWidth( com.belvovio.parser.internal.c.a.b.generation.bb.a( 285.0f, GraphicsUnit.PIXEL ) );
	}
}
