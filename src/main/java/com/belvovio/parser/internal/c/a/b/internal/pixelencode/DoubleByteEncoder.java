/*
 * Adds to PixelConverterBase a helper that widens a byte component into a two-byte little-endian
 * value.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.imaging.graphics.engine.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

public abstract class DoubleByteEncoder extends PixelConverterBase
{
	protected DoubleByteEncoder(Bitmap2 bitmap, LockRegion lock)
	{
		super(bitmap, lock);
	}
	
	protected byte[] toTwoBytes(byte v)
	{
		byte[] bytes = new byte[2];
		int color = JavaImageHelper.as64BitColorComponent(v);
		// The component goes through JavaImageHelper.as64BitColorComponent. bytes[0] always holds
		// the low 8 bits. Above 255, bits 8 to 15 form the second byte; otherwise the second byte
		// is zero.
		if (color > 255)
		{
			bytes[0] = (byte)(color & 0xFF);
			bytes[1] = (byte)((color >> 8) & 0xFF);
		}
		else
		{
			bytes[0] = (byte)(color & 0xFF);
			bytes[1] = (byte)0;
		}
		return bytes;
	}
}
