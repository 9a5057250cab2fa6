/*
 * Builds java.util.Comparator instances that order LayoutCursor objects by one geometric property
 * of the LayoutElement each cursor points to. createComparer and createReverseComparer turn an
 * integer sort code into a new comparer instance, and they throw NotImplementedFeatureException
 * for codes they do not map. Every comparer follows the same steps: reject null cursors, report a
 * tie when either element is a LayoutPlaceholder, then compare the chosen float values. Values
 * that ApproxMath.approxEquals accepts as equal count as a tie, and otherwise only the sign of the
 * difference decides. Each comparer has no fields, so every call depends only on its two
 * arguments.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.math.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidStateException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotImplementedFeatureException;

/** 
 This class has static methods for creating different element comparers.
*/
public class ElementComparers
{
	// Static methods
	/** 
	 Creates element comparer instance by sorting order.
	 
	 @param field Sorting order.
	 @return Comparer instance.
	*/
	public static java.util.Comparator<LayoutCursor> createComparer(int field)
	{
		// Each call returns a fresh comparer object, so callers may keep or discard it freely.
		// Codes 0 to 12 are mapped here, and any other value, including negative ones, reaches the
		// default branch.
		switch (field)
		{
			// Code 0 is the only mapping that compares two values: X first, then Y.
			case 0:
				return new PositionComparer();
			case 1:
				return new LineHeightComparer();
			case 2:
				return new BottomComparer();
			case 3:
				return new RightComparer();
			case 4:
				return new TopComparer();
			case 5:
				return new BaselineComparer();
			case 6:
				return new ScaleYComparer();
			case 7:
				return new ScaleXComparer();
			case 8:
				return new HeightComparer();
			case 9:
				return new WidthComparer();
			case 10:
				return new AreaComparer();
			//reverse sorting comparer 
			case 11:
				// Code 11 in this ascending factory returns the comparer that puts larger
				// width-to-height ratios first. In the reverse factory, the same code returns the
				// one that puts smaller ratios first.
				return new ReverseAspectComparer();
			case 12:
				return new ScaleComparer();
			default:
				// Unknown codes fail at creation time, not during sorting, so an unsupported code
				// is reported before any list is touched.
				throw new NotImplementedFeatureException("Please report exception. Comparer not implemented.");
		}
	}

	/** 
	 Creates reverse order element comparer instance by sorting order.
	 
	 @param field Sorting order.
	 @return Reverse order comparer instance.
	*/
	public static java.util.Comparator<LayoutCursor> createReverseComparer(int field)
	{
		// Reverse comparers exist only for a subset of the codes that createComparer accepts.
		// Callers must not assume that every forward code has a reverse partner.
		switch (field)
		{
			// Only codes 2, 4, 8, 9, 10, 11 and 12 have reverse comparers. Codes 0, 1, 3, 5, 6 and
			// 7 fall through to the exception below.
			case 2:
				return new ReverseBottomComparer();
			case 4:
				return new ReverseTopComparer();
			case 8:
				return new ReverseHeightComparer();
			case 9:
				return new ReverseWidthComparer();
			case 10:
				return new AreaReverseComparer();
			case 11:
				return new AspectComparer();
			case 12:
				return new ReverseScaleComparer();
			default:
				// This branch is reached, for example, by code 0 or code 3, even though
				// createComparer accepts both.
				throw new NotImplementedFeatureException("Please report exception. Reverse order comparer not implemented.");
		}
	}

	/**
	 * Orders elements by location, first by X and then, when the X values are approximately equal,
	 * by Y.
	 */
	private static class PositionComparer implements java.util.Comparator<LayoutCursor>
	{
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			// A null cursor stops the sort with InvalidStateException instead of a
			// NullPointerException further down, and the message names the collection being
			// sorted.
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			// A placeholder on either side gives 0 before any location is read, so placeholders
			// never have their geometry compared.
			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			// For example, locations (10, 5) and (10, 3) have equal X, so Y decides: 5 − 3 is
			// positive, giving 1. Locations (8, 9) and (12, 1) differ in X, and 8 − 12 < 0 gives
			// −1 regardless of Y.
			return ApproxMath.approxEquals(pl1.getLocation().getX(), pl2.getLocation().getX()) ? (ApproxMath.approxEquals(pl1.getLocation().getY(), pl2.getLocation().getY()) ? 0 : ((pl1.getLocation().getY() - pl2.getLocation().getY()) < 0)? -1 : 1) : ((pl1.getLocation().getX() - pl2.getLocation().getX()) < 0)? -1 : 1;
		}

		/**
		 * Comparator.compare only delegates, so changing compareElements changes how any sort that
		 * uses this comparer behaves.
		 */
		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the line height stored in their bounds, smallest first.
	 */
	private static class LineHeightComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			// Line heights 12.0 and 14.0 give −1, unless ApproxMath treats them as equal, in which
			// case the result is 0.
			return ApproxMath.approxEquals(pl1.getBounds().getLineHeight(), pl2.getBounds().getLineHeight()) ? 0 : (pl1.getBounds().getLineHeight() < pl2.getBounds().getLineHeight()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the Y coordinate of their baseline point, not by their bounds, smallest Y
	 * first.
	 */
	private static class BaselineComparer implements java.util.Comparator<LayoutCursor>
	{
	
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			// The baseline Y is read afresh from each element for the approximate check and again
			// for the strict less-than test.
			return ApproxMath.approxEquals(pl1.getBaselinePoint().getY(), pl2.getBaselinePoint().getY()) ? 0 : (pl1.getBaselinePoint().getY() < pl2.getBaselinePoint().getY()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the Y coordinate of their center point, smallest first.
	 */
	private static class ScaleYComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getCenter().getY(), pl2.getCenter().getY()) ? 0 : (pl1.getCenter().getY() < pl2.getCenter().getY()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the X coordinate of their center point, smallest first.
	 */
	private static class ScaleXComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getCenter().getX(), pl2.getCenter().getX()) ? 0 : (pl1.getCenter().getX() < pl2.getCenter().getX()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by bounding-box area, which is computed as width times height, smallest
	 * first.
	 */
	private static class AreaComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			// For example, a 4×5 box gives area 20 and a 3×6 box gives 18, so comparing the first
			// with the second returns 1. Areas are computed as float products, so large boxes lose
			// precision before the approximate comparison.
			float area1 = pl1.getBounds().getWidth() * pl1.getBounds().getHeight();
			float area2 = pl2.getBounds().getWidth() * pl2.getBounds().getHeight();

			return ApproxMath.approxEquals(area1, area2) ? 0 : (area1 < area2) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by bounding-box height, smallest first.
	 */
	private static class HeightComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getHeight(), pl2.getBounds().getHeight()) ? 0 : (pl1.getBounds().getHeight() < pl2.getBounds().getHeight()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the right edge of their bounds, smallest first.
	 */
	private static class RightComparer implements java.util.Comparator<LayoutCursor>
	{
	
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getRight(), pl2.getBounds().getRight()) ? 0 : (pl1.getBounds().getRight() < pl2.getBounds().getRight()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by bounding-box width, smallest first.
	 */
	private static class WidthComparer implements java.util.Comparator<LayoutCursor>
	{
	
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getWidth(), pl2.getBounds().getWidth()) ? 0 : (pl1.getBounds().getWidth() < pl2.getBounds().getWidth()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the bottom edge of their bounds, smallest first.
	 */
	private static class BottomComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getBottom(), pl2.getBounds().getBottom()) ? 0 : (pl1.getBounds().getBottom() < pl2.getBounds().getBottom()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the top edge of their bounds, smallest first.
	 */
	private static class TopComparer implements java.util.Comparator<LayoutCursor>
	{
	
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getTop(), pl2.getBounds().getTop()) ? 0 : (pl1.getBounds().getTop() < pl2.getBounds().getTop()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Same test as the top-edge comparer, but the −1 and 1 results are swapped, so larger top
	 * values sort first.
	 */
	private static class ReverseTopComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			// Tops 10 and 20 give 1 here because 10 < 20, which places the element with top 20
			// before the element with top 10. Approximately equal tops still give 0.
			return ApproxMath.approxEquals(pl1.getBounds().getTop(), pl2.getBounds().getTop()) ? 0 : (pl1.getBounds().getTop() < pl2.getBounds().getTop()) ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Sorts larger bottom edges first by swapping the results of the ascending bottom-edge test.
	 */
	private static class ReverseBottomComparer implements java.util.Comparator<LayoutCursor>
	{
	
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getBottom(), pl2.getBounds().getBottom()) ? 0 : (pl1.getBounds().getBottom() < pl2.getBounds().getBottom()) ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Sorts wider elements first by swapping the results of the ascending width test.
	 */
	private static class ReverseWidthComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getWidth(), pl2.getBounds().getWidth()) ? 0 : (pl1.getBounds().getWidth() < pl2.getBounds().getWidth()) ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Sorts taller elements first by swapping the results of the ascending height test.
	 */
	private static class ReverseHeightComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getBounds().getHeight(), pl2.getBounds().getHeight()) ? 0 : (pl1.getBounds().getHeight() < pl2.getBounds().getHeight()) ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Sorts larger width-times-height areas first, with the same float area computation as the
	 * ascending area comparer.
	 */
	private static class AreaReverseComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			float area1 = pl1.getBounds().getWidth() * pl1.getBounds().getHeight();
			float area2 = pl2.getBounds().getWidth() * pl2.getBounds().getHeight();

			// Areas 20 and 18 give −1, so the 20-area element comes first.
			return ApproxMath.approxEquals(area1, area2) ? 0 : (area1 < area2) ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Sorts larger values of the element's getScale() first. Approximately equal scales tie.
	 */
	private static class ReverseScaleComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getScale(), pl2.getScale()) ? 0 : (pl1.getScale() < pl2.getScale()) ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Sorts smaller values of the element's getScale() first, with the same approximate tie rule
	 * as the other comparers.
	 */
	private static class ScaleComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			return ApproxMath.approxEquals(pl1.getScale(), pl2.getScale()) ? 0 : (pl1.getScale() < pl2.getScale()) ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by the ratio of width to height, smallest ratio first.
	 */
	private static class AspectComparer implements java.util.Comparator<LayoutCursor>
	{
		
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			// Empty bounds are rejected before the division below. Placeholders have already
			// returned 0, so they never reach this check.
			if (pl1.getBounds().isEmpty() || pl2.getBounds().isEmpty())
				throw new InvalidStateException("Please report exception. Empty bounding box found for PageElement instance.");

			// For example, a 20×10 box gives 2.0 and a 15×10 box gives 1.5, so comparing the first
			// with the second returns 1.
			float aspect1 = pl1.getBounds().getWidth() / pl1.getBounds().getHeight();
			float aspect2 = pl2.getBounds().getWidth() / pl2.getBounds().getHeight();

			return ApproxMath.approxEquals(aspect1, aspect2) ? 0 : aspect1 < aspect2 ? -1 : 1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

	/**
	 * Orders elements by width-to-height ratio, largest ratio first, using the same empty-bounds
	 * check as the ascending aspect comparer.
	 */
	private static class ReverseAspectComparer implements java.util.Comparator<LayoutCursor>
	{
	
		public int compareElements(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			if (plPointer1 == null || plPointer2 == null)
				throw new InvalidStateException("Please report exception. Could not sort PlanePointerCollection.");

			LayoutElement pl1 = plPointer1.getElement();
			LayoutElement pl2 = plPointer2.getElement();

			if (pl1 instanceof LayoutPlaceholder || pl2 instanceof LayoutPlaceholder)
				return 0;

			if (pl1.getBounds().isEmpty() || pl2.getBounds().isEmpty())
				throw new InvalidStateException("Please report exception. Empty bounding box found for PageElement instance.");

			float aspect1 = pl1.getBounds().getWidth() / pl1.getBounds().getHeight();
			float aspect2 = pl2.getBounds().getWidth() / pl2.getBounds().getHeight();

			// With ratios 2.0 and 1.5, this returns −1, so the 2.0 element sorts first.
			// Approximately equal ratios return 0.
			return ApproxMath.approxEquals(aspect1, aspect2) ? 0 : aspect1 < aspect2 ? 1 : -1;
		}

		@Override
		public int compare(LayoutCursor plPointer1, LayoutCursor plPointer2)
		{
			return compareElements(plPointer1, plPointer2);
		}
	}

}
