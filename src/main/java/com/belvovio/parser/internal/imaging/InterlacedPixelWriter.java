/*
 * Passes pixel blocks to a sink after shifting them by the offset between the image bounds and the
 * clip bounds. In interlaced mode, blocks must all have the same width and arrive in row order
 * with no overlap. Gaps are filled with zero rows, blocks narrower than the clip are padded to its
 * full width, and currentBottom counts the rows already written. flushRemainingRows fills any
 * remaining rows with zeros, and disposal flushes a RasterWriter sink.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.core.graphics.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class InterlacedPixelWriter extends DisposableObject2 implements LongMapper, IntArrayCallback {

	private final Rectangle2 clipBounds = new Rectangle2();
	private IntPoint offset = new IntPoint();
	private boolean interlaced = false;
	private IntArrayCallback sink;
	private int currentBottom = 0;
	private int interlacePass = -1;

	public InterlacedPixelWriter(TiffImageData image, Rectangle2 clipBounds, IntArrayCallback sink,
			PathData sourceState, boolean disableSourceStateForDrawing)
	{

		Rectangle2 imageBounds = image.getNamespace().toRectangle();
		// An image at (10, 20) clipped at (4, 5) gives an offset of (6, 15).
		offset = new IntPoint(imageBounds.getX() - clipBounds.getX(), imageBounds.getY() - clipBounds.getY());
		clipBounds.copyTo(this.clipBounds);
		// Interlacing is on only when the clip differs from the image bounds and the caller asks
		// for it.
		this.interlaced = imageBounds.equals(clipBounds.toRectangle()) ? false : disableSourceStateForDrawing;
		setSource(image, clipBounds.toRectangle(), sink, sourceState);
	}

	public InterlacedPixelWriter(TiffImageData image, Rectangle2 clipBounds, IntArrayCallback sink,
			PathData sourceState)
	{
		// This form always passes false, so blocks go straight to the sink.
		this(image, clipBounds.toRectangle(), sink, sourceState, false);
	}
	private void setSource(TiffImageData image, Rectangle2 clipBounds, IntArrayCallback sink, PathData sourceState) {
		this.sink = sink;
	}

	public final void draw(Rectangle2 rectangle, int[] data, IntPoint dataPosition, IntPoint dataSize)
	{

		// The caller's rectangle is shifted in place, so that object changes.
		rectangle.setX(rectangle.getX() + offset.getX());
		rectangle.setY(rectangle.getY() + offset.getY());

		if (interlaced)
		{
			padToRow(rectangle.toRectangle());
			writeRowsAtBottom(rectangle.toRectangle(), data, dataPosition.copy(), dataSize.copy());
		}
		else
		{
			sink.draw(rectangle.toRectangle(), data, dataPosition.copy(), dataSize.copy());
		}
	}

	public final void flushRemainingRows()
	{

		if (interlaced && this.currentBottom < clipBounds.getHeight())
		{
			writeBlankRows(new Rectangle2(0, this.currentBottom, clipBounds.getWidth(),
					clipBounds.getHeight() - this.currentBottom).toRectangle());
		}
	}

	private void padToRow(Rectangle2 rectangle)
	{
		// A negative interlacePass means no block has been seen yet, so the first block's width is
		// recorded and any later width throws.
		if (interlacePass < 0)
			this.interlacePass = rectangle.getWidth();
		else if (this.interlacePass != rectangle.getWidth())
			throw new BaseXmpException("Support only interlaced processing.");

		// Rows between the last written row and this block are filled with zeros so the block
		// starts at currentBottom.
		if (this.currentBottom < rectangle.getY())
		{
			writeBlankRows(new Rectangle2(0, this.currentBottom, clipBounds.getWidth(), rectangle.getY() - this.currentBottom)
					.toRectangle());
		}
	}

	private void writeRowsAtBottom(Rectangle2 rectangle, int[] data, IntPoint dataPosition, IntPoint dataSize)
	{
		// A block that starts above currentBottom overlaps rows already written or arrived out of
		// order.
		if (this.currentBottom != rectangle.getY())
			throw new BaseXmpException("Incorrect current bottom.");

		if (rectangle.getWidth() < clipBounds.getWidth())
		{
			Rectangle2 aligned = new Rectangle2(0, this.currentBottom, clipBounds.getWidth(), rectangle.getHeight());

			int[] alignedData = new int[aligned.getWidth() * aligned.getHeight()];
			// For clip width 10, x 2 and width 5 (right 7), each row gets 2 leading zeros, 5
			// copied values and 3 trailing zeros, filling exactly 10 slots.
			int alignedX = rectangle.getX(), alignedSourceWidth = rectangle.getWidth();
			// Right-hand padding per row: the clip width minus the rectangle's right edge in clip
			// coordinates.
			int alignedX1 = clipBounds.getWidth() - rectangle.getRight(), sourceIndex = 0, alignedY = 0, destinationIndex = 0;
			// align data
			for (alignedY = 0; alignedY < rectangle.getHeight(); alignedY++)
			{
				System.arraycopy(data, sourceIndex, alignedData, destinationIndex += alignedX, alignedSourceWidth);
				destinationIndex += alignedSourceWidth + alignedX1;
				sourceIndex += alignedSourceWidth;
			}
			sink.draw(aligned.toRectangle(), alignedData, aligned.getLocation().copy(),
					new IntPoint(aligned.getRight(), aligned.getBottom()));
		}
		else
			sink.draw(rectangle.toRectangle(), data, dataPosition.copy(), dataSize.copy());

		// Both the padded path and the direct path advance the bottom by the block's height.
		this.currentBottom += rectangle.getHeight();
	}

	private void writeBlankRows(Rectangle2 rectangle)
	{
		// A new int array is zero-filled, so these rows are blank.
		int[] data = new int[rectangle.getWidth() * rectangle.getHeight()];
		sink.draw(rectangle.toRectangle(), data, rectangle.getLocation().copy(),
				new IntPoint(rectangle.getRight(), rectangle.getBottom()));
		this.currentBottom += rectangle.getHeight();
	}

	public final long map(long coordinate)
	{
		// Returns the sink's mapping when the sink is a LongMapper, otherwise 0.
		long pixelRatio = 0L;

		LongMapper mapper = TypeUtils.tryCast(this.sink, LongMapper.class);
		if (mapper != null)
			pixelRatio += mapper.map(coordinate);

		return pixelRatio;
	}

	@Override
	protected void onDisposed() {
		// Only a RasterWriter sink is flushed and dropped; other sinks are left as they are.
		if (TypeUtils.isInstance(sink, RasterWriter.class))
		{
			((RasterWriter)sink).flush();
			sink = null;
		}
		super.onDisposed();
	}

}
