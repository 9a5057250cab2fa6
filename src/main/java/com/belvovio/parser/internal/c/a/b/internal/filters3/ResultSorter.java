package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.decoding.DecoderFactoryBase;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Sorts the barcode results based on the reading order
public class ResultSorter extends DecoderFactoryBase
{
	@Override
	public List<BarcodeResult> filter(final List<BarcodeResult> barcodes)
	{
		List<BarcodeResult> result = new ArrayList<BarcodeResult>();
		result.addAll(barcodes);
		// Sorted on a copy, so the input order is kept. The abort check runs inside each
		// comparison.
		Collections.sort(result, new ReadingOrderComparator(getAbortCheck()));
		return result;
	}

	protected static class PositionComparator extends ComparatorBase implements Comparator
	{
		/**
		 * Initializes a new instance of the PositionComparator class
		 * @param aborter The AbortCheck to monitor the comparison
		 */
		public PositionComparator(AbortCheck aborter)
		{
			super(aborter);
		}

		public final int compareByCenter(final BarcodeResult a, final BarcodeResult b)
		{
			// Allow the operation to be aborted
			owner.checkAbort(true);

			// Orders by center, top to bottom, then left to right.
			IntPoint ac = centerOf(a.bounds);
			IntPoint bc = centerOf(b.bounds);

			if ( ac.getY() != bc.getY() )
				return IntFormatter.compare(ac.getY(), bc.getY());

			else if ( ac.getX() != bc.getX() )
				return IntFormatter.compare(ac.getX(), bc.getX());

			return 0;
		}

		@Override
		public int compare(Object first, Object second)
		{
			return compareByCenter((BarcodeResult) first, (BarcodeResult) second);
		}
	}

	protected static class ReadingOrderComparator extends ComparatorBase implements Comparator
	{
		/**
		 * Initializes a new instance of the ReadingOrderComparator class
		 * @param aborter The AbortCheck to monitor the comparison
		 */
		public ReadingOrderComparator(AbortCheck aborter)
		{
			super(aborter);
		}

		public final int compareReadingOrder(final BarcodeResult a, final BarcodeResult b)
		{
			// Allow the operation to be aborted
			owner.checkAbort(true);

			IntPoint ac = centerOf(a.bounds);
			IntPoint bc = centerOf(b.bounds);
			Rectangle2 ar = a.bounds.getBounds();
			Rectangle2 br = b.bounds.getBounds();

			// If the right edge of 'A' is left of the left edge of 'B'
			// then 'A' is before 'B'
			if ( ar.getRight() < br.getLeft() )
				return -1;

			// If the right edge of 'B' is left of the left edge of 'A'
			// then 'B' is before 'A'
			if ( br.getRight() < ar.getLeft() )
				return 1;

			// If the horizontal distance between the centers is less than
			// the vertical distance, order by Y, otherwise order by X
			if ( MathUtil.abs(ac.getX() - bc.getX()) < MathUtil.abs(ac.getY() - bc.getY()) )
				return IntFormatter.compare(ac.getY(), bc.getY());
			else
				return IntFormatter.compare(ac.getX(), bc.getX());
		}

		@Override
		public int compare(Object first, Object second)
		{
			return compareReadingOrder((BarcodeResult) first, (BarcodeResult) second);
		}
	}

	protected static class ComparatorBase
	{
		protected AbortCheck owner;

		/**
		 * Initializes a new instance of the ComparatorBase class
		 * @param aborter The AbortCheck to monitor the comparison
		 */
		public ComparatorBase(AbortCheck aborter)
		{
			owner = aborter;
		}

		protected static IntPoint centerOf(final Quadrangle quad)
		{
			// Corners are summed, then averaged with integer division, which truncates toward
			// zero. For example, x values 0, 10, 10 and 0 give 20/4 = 5.
			int centerX = quad.topLeft.getX() +
			              quad.topRight.getX() +
			              quad.bottomRight.getX() +
			              quad.bottomLeft.getX();

			int centerY = quad.topLeft.getY() +
			              quad.topRight.getY() +
			              quad.bottomRight.getY() +
			              quad.bottomLeft.getY();

			centerX = centerX / 4;
			centerY = centerY / 4;
			return new IntPoint(centerX, centerY);
		}
	}
}
