package com.belvovio.parser.internal.imagewriter;

import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.PixelConverter;

/**
 * Writes each packed int pixel as four bytes without any color change, in the order toPixels
 * packed them.
 */
class ArgbByteConverter extends PixelConverter
{
	public ArgbByteConverter( ByteRowFilter writeTo, ByteBuffer2 nativeColorSpaceFormat )
	{
		this.sink = writeTo;
		this.targetFormat = nativeColorSpaceFormat;
	}

	@Override
	protected void convertIntsToBytes( int[] data, byte[] buffer )
	{
		byte a = 0;
		byte b = 0;
		byte c = 0;
		byte m = 0;
		int toWriteIndex = 0;

		// Simple for loop that used to process tile
		for ( int i = 0; i < data.length; i++ )
		{
			// extracting pixels for convert
			int pixel = data[i];

			// Split the pixel into its four bytes, highest byte first
			a = (byte) ( pixel >> 24 & 0xff );
			b = (byte) ( pixel >> 16 & 0xff );
			c = (byte) ( pixel >> 8 & 0xff );
			m = (byte) ( pixel & 0xff );

			// writing to buffer
			buffer[toWriteIndex++] = a;
			buffer[toWriteIndex++] = b;
			buffer[toWriteIndex++] = c;
			buffer[toWriteIndex++] = m;
		}
	}

}
