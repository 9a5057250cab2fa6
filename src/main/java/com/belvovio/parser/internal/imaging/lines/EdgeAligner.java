/*
 * Moves interior grid positions in intLists[0] by one pixel toward columns with more dark samples
 * (values below 128), sampling only at the positions listed in intList. For each interior line it
 * counts dark samples on the line and on both neighbours. It moves when a neighbour has at least
 * two more, and countMismatches finds at least 6 differing samples between the adjacent grid line
 * and the new position. snapToEdgesStrict adds further conditions and passes coordinates to
 * getPixelUnchecked in the opposite order. Positions change in place, so later lines see earlier
 * moves, and the first and last entries never move.
 */
package com.belvovio.parser.internal.imaging.lines;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;

public class EdgeAligner
{
	public static void snapToEdges(ByteBitmap2 byteBitmap2, IntList[] intLists, IntList intList)
	{
		// gridPoint runs from 1 to size - 2, so gridPoint - 1 and gridPoint + 1 are always valid
		// list indexes.
		int gridPointsCount = intLists[ 0 ].size() - 1;
		for (int gridPoint = 1; gridPoint < gridPointsCount; gridPoint++)
		{
			int pixelsInsideCell = 0;
			int pixelsOnTheNextCell = 0;
			int pixelsOnThePreviousCell = 0;

			int x = (Integer) intLists[ 0 ].get( gridPoint );

			for (int y = 0; y < intList.size(); y++)
			{
				int y2 = (Integer) intList.get( y );

				// The byte cast followed by & 0xff reads each sample as 0 to 255.
				int currentCellPixel = (byte) byteBitmap2.getPixelUnchecked( y2, x );
				int nextCellPixel = (byte) byteBitmap2.getPixelUnchecked( y2, x + 1 );
				int previousCellPixel = (byte) byteBitmap2.getPixelUnchecked( y2, x - 1 );

				if ((currentCellPixel & 0xff) < 128)
					pixelsInsideCell++;

				if ((previousCellPixel & 0xff) < 128)
					pixelsOnThePreviousCell++;

				if ((nextCellPixel & 0xff) < 128)
					pixelsOnTheNextCell++;
			}

			// Example: with 3 dark samples on the line and 5 on the next column, 5 >= 3 + 2 holds.
			// The move still needs 6 or more samples where the next grid line differs from column
			// x + 1.
			if (pixelsOnTheNextCell >= pixelsInsideCell + 2 && countMismatches( byteBitmap2, intList, (Integer) intLists[ 0 ].get( gridPoint + 1 ), (Integer) intLists[ 0 ].get( gridPoint ) + 1, false ) >= 6)
				intLists[ 0 ].set( gridPoint, (Integer) intLists[ 0 ].get( gridPoint ) + 1 );

			// This test reads the position as it stands after the previous check, while the dark
			// counts still come from the original column.
			if (pixelsOnThePreviousCell >= pixelsInsideCell + 2 && countMismatches( byteBitmap2, intList, (Integer) intLists[ 0 ].get( gridPoint - 1 ), (Integer) intLists[ 0 ].get( gridPoint ) - 1, false ) >= 6)
				intLists[ 0 ].set( gridPoint, (Integer) intLists[ 0 ].get( gridPoint ) - 1 );
		}
	}

	public static void snapToEdgesStrict(ByteBitmap2 byteBitmap2, IntList intList, IntList[] intLists)
	{
		int x_count = intLists[ 0 ].size() - 1;
		for (int x = 1; x < x_count; x++)
		{
			int count = 0;
			// x1Diff and x2Diff count dark samples on the previous and next column, and count
			// counts them on the column itself. The overlaps count dark samples on the column
			// whose previous or next neighbour is light.
			int x1Diff = 0 * 0;
			int x2Diff = 0 * 0;
			int x1Overlap = 0;
			int x2Overlap = 0;
			int column = (Integer) intLists[ 0 ].get( x );
			for (int i = 0; i < intList.size(); i++)
			{
				int row = (Integer) intList.get( i );

				int pixel = byteBitmap2.getPixelUnchecked( column, row );
				int nextPixel = byteBitmap2.getPixelUnchecked( column + 1, row );
				int previousPixel = byteBitmap2.getPixelUnchecked( column - 1, row );
				if ((pixel & 0xFF) < 128)
				{
					++count;
					if ((previousPixel & 0xFF) >= 128)
						x1Overlap++;

					if ((nextPixel & 0xFF) >= 128)
						x2Overlap++;
				}

				if ((previousPixel & 0xFF) < 128)
					x1Diff++;

				if ((nextPixel & 0xFF) < 128)
					x2Diff++;
			}

			// Beyond the basic test, no dark sample may have a light right neighbour, and the gap
			// to the previous grid line must be at most 4 pixels.
			if (x2Diff >= count + 2 && countMismatches( byteBitmap2, intList, (Integer) intLists[ 0 ].get( x + 1 ), (Integer) intLists[ 0 ].get( x ) + 1, true ) >= 6 && x2Overlap < 1 && (Integer) intLists[ 0 ].get( x ) - (Integer) intLists[ 0 ].get( x - 1 ) <= 4)
				intLists[ 0 ].set( x, (Integer) intLists[ 0 ].get( x ) + 1 );

			// The mirror case needs no dark sample with a light left neighbour and a gap of at
			// most 4 to the next grid line.
			if (x1Diff >= count + 2 && countMismatches( byteBitmap2, intList, (Integer) intLists[ 0 ].get( x - 1 ), (Integer) intLists[ 0 ].get( x ) - 1, true ) >= 6 && x1Overlap < 1 && (Integer) intLists[ 0 ].get( x + 1 ) - (Integer) intLists[ 0 ].get( x ) <= 4)
				intLists[ 0 ].set( x, (Integer) intLists[ 0 ].get( x ) - 1 );
		}
	}

	// Counts the positions where the two lines differ in pixel value.
	public static int countMismatches(ByteBitmap2 byteBitmap2, IntList intList, int first, int second, boolean byColumn)
	{
		int mismatches = 0;
		// With byColumn true, first and second are columns sampled at the rows in intList; false
		// swaps the coordinate order. An empty intList gives 0.
		for (int i = 0; i < intList.size(); i++)
		{
			int position = (Integer) intList.get( i );

			int firstPixel;
			int secondPixel;
			if (byColumn)
			{
				firstPixel = byteBitmap2.getPixelUnchecked( first, position );
				secondPixel = byteBitmap2.getPixelUnchecked( second, position );
			}
			else
			{
				firstPixel = byteBitmap2.getPixelUnchecked( position, first );
				secondPixel = byteBitmap2.getPixelUnchecked( position, second );
			}

			// Samples are compared as unsigned bytes, and any difference counts, even 200 against
			// 201.
			if ((firstPixel & 0xFF) - (secondPixel & 0xFF) != 0)
				mismatches++;

		}
		return mismatches;
	}
}
