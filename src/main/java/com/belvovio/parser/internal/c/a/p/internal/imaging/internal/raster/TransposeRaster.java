package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;

/**
 Represents the transposed raster image.
 */
public class TransposeRaster extends RasterImageBase
{
	/**
	 Initializes a new instance of the "TransposeRaster" class.
	 
	 @param width  The current width. 
	 @param height The current height. 
	 */
	public TransposeRaster(int width, int height)
	{
		super(new Size2(width, height));
	}

	/**
	 Processes the image.
	 
	 @param rectangle The rectangle to process.
	 @param buffer    The buffer that represents the image data.
	 @param origin    The destination origin.
	 @param magnitude The destination magnitude.
	 */
	@Override
	public void process(Rectangle2 rectangle, int[] buffer, Point2 origin, Point2 magnitude)
	{
		int imageWidth = this.getSize().getWidth();
		int rectWidth = rectangle.getWidth();
		int rectHeight = rectangle.getHeight();

		int rectTop = rectangle.getTop(), rectLeft = rectangle.getLeft();

		IntList bmpCache = this.getBitmapCache();

		if (bmpCache != null)
		{
			for (int i = 0; i < rectWidth; i++)
			{
				int destinationIndex = (i + rectLeft) * imageWidth;
				for (int j = 0; j < rectHeight; j++)
				{
					// Source pixel (x, y) goes to destination (y, x). The raster's width must
					// equal the source height.
					bmpCache.setValue(destinationIndex + j + rectTop, buffer[i + j * rectWidth]);
				}
			}
		}
		else
		{
			DwgOutputStream stream = this.getStream();
			// The stream branch reads the buffer in row order while seeking to the same transposed
			// targets as the cache branch.
			int tempIndex = 0;
			for (int j = 0; j < rectHeight; j++)
			{
				int temp = j + rectTop;
				for (int i = 0; i < rectWidth; i++)
				{
					int destinationIndex = (i + rectLeft) * imageWidth + temp;
					stream.seek(destinationIndex * 4, 0);
					stream.write(IntBytes.toBytes(buffer[tempIndex++]), 0, 4);
				}
			}
		}
	}
}
