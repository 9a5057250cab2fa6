package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.contracts.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.decoding.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

/** 
 Represents <see cref="T:ColorSink"/> that gathers the pixels of a source rectangle into one ARGB buffer.
 
*/
public class PixelBufferCopier implements ColorSink
{
	private int[] privatePixels;

	public final int[] getPixels()
	{
		return privatePixels;
	}

	Rectangle2 sourceRect = new Rectangle2();


    public PixelBufferCopier(Rectangle2 sourceRect)
    {
        sourceRect.copyTo(this.sourceRect);
    }


	/** 
	 Takes processed pixels. When <paramref name="updatedRegion"/> equals the source rectangle, the <paramref name="buffer"/> instance
	 is kept as is; otherwise the part of <paramref name="buffer"/> that overlaps the source rectangle is copied into an own buffer.
	 
	 
	 <param name="updatedRegion">Region whose pixels <paramref name="buffer"/> holds.</param>
	 <param name="buffer">ARGB pixels of <paramref name="updatedRegion"/>, row by row.</param>
	 <param name="updateOrigin">Not used.</param>
	 <param name="bufferOrigin">Not used.</param>
	*/
	@Override
	public final void writeRegion(Rectangle2 updatedRegion, int[] buffer, Point2 updateOrigin, Point2 bufferOrigin)
	{
		// An exact match keeps the caller's array by reference, so later writes to that array show
		// up in getPixels().
		if (updatedRegion.equals(sourceRect.copy()))
		{
			privatePixels = buffer;
			return;
		}

		Rectangle2 interception = Rectangle2.intersect(sourceRect.copy(), updatedRegion.copy()).copy();
		// Regions that do not overlap the source rectangle are ignored.
		if (interception.getWidth() <= 0 || interception.getHeight() <= 0)
			return;
		if (this.getPixels() == null)
		{
			try
			{
				// The product is computed as a long so the width times height multiplication
				// itself cannot overflow int. The buffer is allocated once and filled region by
				// region.
				privatePixels = new int[(int)((long)sourceRect.getWidth() * sourceRect.getHeight())];
			}
			catch (OutOfMemoryError e)
			{
				throw new DecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
			}
			catch (OverflowException e)
			{
				throw new DecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
			}
		}

		// Offsets are row-major: rows skipped times row width. Example: an overlap starting 3 rows
		// down in a region 10 pixels wide starts at index 30.
		int bufferSrc = (interception.getTop() - updatedRegion.getTop()) * updatedRegion.getWidth();
		int bufferDest = (interception.getTop() - sourceRect.getTop()) * sourceRect.getWidth();
		// Equal left and right edges mean the rows line up, so the whole overlap is one contiguous
		// block and one copy suffices.
		if ((updatedRegion.getLeft() == sourceRect.getLeft()) && (updatedRegion.getRight() == sourceRect.getRight()))
		{
			System.arraycopy(buffer, bufferSrc, this.getPixels(), bufferDest, (interception.getWidth() * interception.getHeight()));
			return;
		}

		// Rows differ in width: copy the overlap row by row
		bufferSrc += interception.getLeft() - updatedRegion.getLeft();
		bufferDest += interception.getLeft() - sourceRect.getLeft();
		// Otherwise each row is copied on its own, and each side advances by its own row width.
		for (int l = 0; l < interception.getHeight(); l++)
		{
			System.arraycopy(buffer, bufferSrc, this.getPixels(), bufferDest, interception.getWidth());
			bufferSrc += updatedRegion.getWidth();
			bufferDest += sourceRect.getWidth();
		}
	}
}
