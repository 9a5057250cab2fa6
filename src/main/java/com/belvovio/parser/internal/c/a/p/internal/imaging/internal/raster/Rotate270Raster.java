package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;

/**
 Represents the 270-degree rotated raster image.
 */
public class Rotate270Raster extends RasterImageBase
{

	/**
	 Initializes a new instance of the "Rotate270Raster" class.
	 
	 @param width  The current width. 
	 @param height The current height. 
	 */
	public Rotate270Raster(int width, int height)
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
		int imageHeight = this.getSize().getHeight();
		int imageWidth = this.getSize().getWidth();
		int rectWidth = rectangle.getWidth();
		int rectHeight = rectangle.getHeight();
		int rectTop = rectangle.getTop(), rectLeft = rectangle.getLeft();

		IntList bmpCache = this.getBitmapCache();
		if (bmpCache != null)
		{
			for (int i = 0; i < rectWidth; i++)
			{
				// Source column c goes to destination row height-1-c, and source row r goes to
				// column r.
				int destinationIndex = (imageHeight - (i + rectLeft) - 1) * imageWidth;
				for (int j = 0; j < rectHeight; j++)
				{
					bmpCache.setValue(destinationIndex + j + rectTop, buffer[i + j * rectWidth]);
				}
			}
		}
		else
		{
			int tempIndex = 0;
			DwgOutputStream stream = this.getStream();
			for (int j = 0; j < rectHeight; j++)
			{
				int temp = j + rectTop;
				for (int i = 0; i < rectWidth; i++)
				{
					// This seeks per pixel to the same target formula as the cache branch, while
					// the buffer is read sequentially.
					int destinationIndex = (imageHeight - (i + rectLeft) - 1) * imageWidth + temp;
					stream.seek(destinationIndex * 4, 0);
					stream.write(IntBytes.toBytes(buffer[tempIndex++]), 0, 4);
				}
			}
		}
	}
}
