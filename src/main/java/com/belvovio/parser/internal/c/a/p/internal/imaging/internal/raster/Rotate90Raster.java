package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;

/**
 Represents the 90-degree rotated raster image.
 */
public class Rotate90Raster extends RasterImageBase
{
	/**
	 Initializes a new instance of the "Rotate90Raster" class.
	 
	 @param width  The current width. 
	 @param height The current height. 
	 */
	public Rotate90Raster(int width, int height)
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
				// Source column c becomes destination row c, and source row r becomes column
				// width-1-r. The size passed in must already be the rotated size.
				int resultIndex = (i + rectLeft) * imageWidth;
				for (int j = 0; j < rectHeight; j++)
				{
					int destinationIndex = resultIndex + imageWidth - (j + rectTop) - 1;
					// The buffer is read column-major here, so i + j*rectWidth picks source pixel
					// (i, j).
					bmpCache.setValue(destinationIndex, buffer[i + j * rectWidth]);
				}
			}
		}
		else
		{
			// The stream branch loops in source order so the buffer is read sequentially. The
			// targets are the same as in the cache branch.
			int tempIndex = 0;
			DwgOutputStream stream = this.getStream();
			for (int j = 0; j < rectHeight; j++)
			{
				int temp = imageWidth - (j + rectTop) - 1;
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
