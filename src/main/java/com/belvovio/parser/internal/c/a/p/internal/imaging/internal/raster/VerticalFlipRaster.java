package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;

/**
 Represents the vertically flipped raster image.
 */
public class VerticalFlipRaster extends RasterImageBase
{
	/**
	 Initializes a new instance of the "VerticalFlipRaster" class.
	 
	 @param width  The current width. 
	 @param height The current height. 
	 */
	public VerticalFlipRaster(int width, int height)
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
		int tempIndex = 0;

		int rectTop = rectangle.getTop(), rectLeft = rectangle.getLeft();

		IntList bmpCache = this.getBitmapCache();
		if (bmpCache != null)
		{
			for (int i = 0; i < rectHeight; i++)
			{
				for (int j = 0; j < rectWidth; j++)
				{
					// Row r of the source goes to row height-1-r. In a height of 10, row 0 goes to
					// row 9.
					int destinationIndex = (imageHeight - (i + rectTop) - 1) * imageWidth + j + rectLeft;
					// tempIndex walks the buffer row by row, which matches the packed layout of
					// the rectangle.
					bmpCache.setValue(destinationIndex, buffer[tempIndex++]);
				}
			}
		}
		else
		{
			DwgOutputStream stream = this.getStream();
			for (int i = 0; i < rectHeight; i++)
			{
				for (int j = 0; j < rectWidth; j++)
				{
					int destinationIndex = (imageHeight - (i + rectTop) - 1) * imageWidth + j + rectLeft;
					stream.seek(destinationIndex * 4, 0);
					stream.write(IntBytes.toBytes(buffer[tempIndex++]), 0, 4);
				}
			}
		}
	}
}
