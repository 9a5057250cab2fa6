package com.belvovio.parser.internal.fax;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/// <summary>
///     Represents working structure for conversion of run lengths into palette colors.
/// </summary>
public class RunDecoder extends RunTable
{
	/// <summary>
	/// Image width.
	/// </summary>
	private final int rowWidth;

	/// <summary>
	/// Index of current row.
	/// </summary>
	private int currentIndex;

	/// <summary>
	/// Position inside current row.
	/// </summary>
	private int runPosition;

	/// <summary>
	/// Row index when current run must be finished.
	/// </summary>
	private int runLimit;

	/// <summary>
	/// Image row.
	/// </summary>
	private int[] row;

	/// <summary>
	/// Decoding row bounds.
	/// </summary>
	private Rectangle2 bounds = new Rectangle2();

	/// <summary>
	/// Position inside row where to write next color.
	/// </summary>
	private int rowCount;

	/// <summary>
	/// Color of the pending run.
	/// </summary>
	private int fillColor;
	private final int startX;
	private final int endX;
	private final int stepX;

	/// <summary>
	/// Initializes a new instance of the <see cref="RunDecoder" /> class.
	/// </summary>
	/// <param name="imageBounds">Image bounds.</param>
	/// <param name="imageWidth">Image width.</param>
	/// <param name="imageFirstRow">Index of first image row.</param>
	/// <param name="invert">Whether image data is inverted or not.</param>
	public RunDecoder(Rectangle2 imageBounds, int imageWidth, int imageFirstRow, boolean invert)
		
	{
		super (imageWidth, invert);
		rowWidth = imageWidth;
		// startX, endX and stepX take the top, left and right of the bounds; advance compares
		// currentIndex with startX, and pixels are clipped to endX..stepX.
		startX = imageBounds.getTop();
		endX = imageBounds.getLeft();
		stepX = imageBounds.getRight();

		currentIndex = imageFirstRow;
		fillColor = palette[0];
	}

	/// <summary>
	/// Determines whether next run in row has been started.
	/// </summary>
	public boolean isAtRunStart()
	{
		return runPosition == 0;
	}

	/// <summary>
	/// Gets whether row is completed.
	/// </summary>
	public boolean isRowComplete()
	{
		// A row is complete once runPosition reaches the image width; it can pass it.
		return runPosition >= rowWidth;
	}

	/// <summary>
	/// Gets whether row has more pixels to fill with color.
	/// </summary>
	public boolean hasMore()
	{
		// True while the loaded row buffer still has unwritten slots.
		return rowCount < row.length;
	}

	/// <summary>
	/// Gets index of current row.
	/// </summary>
	public int getCurrentIndex()
	{
		return currentIndex;
	}

	/// <summary>
	/// Loads the row.
	/// </summary>
	/// <param name="row">The row container.</param>
	/// <param name="bounds">The row rectangle.</param>
	public void loadRow(int[] row, Rectangle2 bounds)
	{
		this.row = row;
		bounds.copyTo(this.bounds);
		rowCount = 0;

		// Writes the pending run color to the beginning of current row
		fillPending();

		// If it's first data row
		if (currentIndex == bounds.getTop())
		{
			// On the first data row, runs already decoded before the left edge are replayed so
			// only pixels from x onward are written.
			int x = bounds.getLeft();

			// Fill the row start from the runs decoded so far
			if (runPosition > x)
			{
				int palettePosition = 0;
				int start = 0;
				int remaining = row.length - rowCount;
				int pixelCount = 0;

				for (int i = 0; i < runs.length; i++)
				{
					int length = runs[i];
					int end = start + length;
					if (length > 0 && end > x)
					{
						// Only the part of the run beyond x is written.
						int rowPart = MathUtil.min(end - x, remaining);

						// Current colors
						int color = palette[palettePosition];

						// Fills current part with color
						for (int j = 0; j < rowPart; j++)
						{
							this.row[rowCount++] = color;
						}

						// Decreases remaining buffer length by part length
						remaining -= rowPart;

						// Stop when the row buffer is full
						if (remaining <= 0)
						{
							break;
						}

						x = end;
					}

					// Switch to next color
					palettePosition++;
					if (palettePosition == 2)
					{
						palettePosition = 0;
					}

					start = end;

					// Stop after all decoded pixels are processed
					pixelCount += length;
					// Stops once the summed run lengths equal runPosition, the decoded part of the
					// row.
					if (pixelCount == runPosition)
					{
						break;
					}
				}
			}
		}
	}

	/// <summary>
	/// Resets decoder state after processing row.
	/// </summary>
	public void restart()
	{
		// Switching to next row
		currentIndex++;

		// Starting run from the row start
		runPosition = 0;

		// Resetting palette color index
		colorIndex = 0;

		// Clearing runs
		runs = new int[runs.length];

		// Resetting run length position for the new row
		position = 0;
	}

	/// <summary>
	/// Starts a new run.
	/// </summary>
	/// <param name="runLimit">New current run limit.</param>
	/// <param name="color">The fill color.</param>
	public void startRun(int runLimit, int color)
	{
		// Finish current run at the row end.
		runs[position] += (rowWidth - runPosition);

		// Pending run color
		fillColor = color;

		// Setting run limit
		this.runLimit = runLimit;

		// Filling pending data
		fillPending();
	}

	/// <summary>
	/// Appends current run by specified number of pixels.
	/// </summary>
	/// <param name="pixelCount">Number of image pixels to write current run color.</param>
	public void advance(int pixelCount)
	{
		// 1. Update run length
		runs[position] += MathUtil.min(pixelCount, rowWidth - runPosition);

		// If any pixels to fill
		if (pixelCount > 0)
		{
			// 2. Fill row with color
			if (currentIndex >= startX)
			{
				// Calculates current row length
				int rowPart = MathUtil.min(pixelCount + runPosition, stepX) - MathUtil.max(runPosition, endX);

				// Limits current length to remaining buffer size
				rowPart = MathUtil.min(row.length - rowCount, rowPart);

				if (rowPart > 0)
				{
					// Color to write to buffer
					int color = palette[colorIndex];

					// Writes to current row current color
					for (int end = rowCount + rowPart; rowCount < end; )
					{
						row[rowCount++] = color;
					}
				}
			}

			// 3. Current row position increases after fill
			runPosition += pixelCount;
		}
	}

	/// <summary>
	/// Writes the pending run color up to the run limit.
	/// </summary>
	private void fillPending()
	{
		// Does nothing unless the pending run reaches rows beyond the current one.
		if (currentIndex < runLimit)
		{
			int rowTop = bounds.getTop();

			// Fill rows up to the run limit, bounded by the remaining buffer.
			int limit = (runLimit - rowTop) * (stepX - endX);
			int rowPart = MathUtil.min(limit - rowCount, row.length - rowCount);
			for (int j = 0; j < rowPart; j++)
			{
				row[rowCount++] = fillColor;
			}

			// Recalculate row index and position from the filled pixels
			currentIndex = (rowCount / (stepX - endX)) + rowTop;
			runPosition = (rowCount % (stepX - endX)) + bounds.getLeft();

			// A fill ending exactly on a row boundary counts as the end of the previous row, and
			// the color goes back to palette[0].
			if (runPosition == 0 && runLimit == currentIndex)
			{
				// Step back to the end of the previous row
				currentIndex--;
				runPosition = rowWidth;

				fillColor = palette[0];
			}
		}
	}
}
