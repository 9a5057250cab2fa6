/*
 * Marks text fragments in a cell as underlined when a horizontal table line lies under them. For
 * each text line it walks the fragments left to right: a line that starts at a fragment's left
 * edge (or at the preceding fragment's right edge) and also ends at its right edge underlines that
 * fragment alone; one that runs past it opens a pending run. Later fragments then look for a line
 * ending at their own right edge and, when found, underline every fragment from the run's start
 * through themselves.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.common.Context;
import com.belvovio.parser.internal.c.a.p.internal.common.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.common.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.lines.TableLineSet;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;

public class UnderlineAdjuster extends ObjectBase
{
	/**
	 * Subtracted, times the fragment height, from the fragment's bottom to give the lower edge of
	 * the search band.
	 */
	public static double verticalOffsetRatio = 0.2D;
	/**
	 * Subtracted, times the fragment height, from the fragment's top: a fragment from 100 to 112
	 * is searched between 96.4 and 109.6.
	 */
	public static double horizontalOffsetRatio = 0.3D;

	/**
	 * Narrows the search on continuation fragments by this amount on each side.
	 */
	public static int gapWidth = 1;

	public UnderlineAdjuster(Context context)
	{
	}

	public UnderlineAdjuster()
	{
		init(this);
	}

	protected static void init(UnderlineAdjuster adjuster)
	{
	}

	public static void markUnderlines(TableCell tableCell, TableLineSet tableLines)
	{
		for (int textSegmentIdx = 0; textSegmentIdx < tableCell.textLines.count; textSegmentIdx++)
		{
			TextSegment textSegment = tableCell.textLines.get(textSegmentIdx);

			// index of the fragment where a pending underline starts, or -1 when none is open
			int leftMostUnderline = -1;
			for (int fragmentIdx = 0; fragmentIdx < textSegment.componentPixels.count; fragmentIdx++)
			{
				TextFragment2 fragment = textSegment.componentPixels.get(fragmentIdx);

				if (leftMostUnderline == -1)
				{
					ItemList<Object> horizontalLines = tableLines.getHorizontalLinesInsideArea(fragment.left, fragment.right,
							fragment.top - horizontalOffsetRatio * fragment.getHeight(), fragment.bottom - verticalOffsetRatio * fragment.getHeight(), false);
					for (int lineIdx = 0; lineIdx < horizontalLines.count; lineIdx++)
					{
						Object line = horizontalLines.get(lineIdx);
						// Edges match within a margin of 1.
						if (DecimalFormatter.isEqual(Convert2.getProperty(line, "Left", true), fragment.left, 1)
								|| (fragment.fragmentOnLeft != null && DecimalFormatter.isEqual(Convert2.getProperty(line, "Left", true),
										fragment.fragmentOnLeft.right, 1)))
						{
							if (DecimalFormatter.isEqual(Convert2.getProperty(line, "Right", true), fragment.right, 1))
							{
								fragment.underline = true;
								Convert2.consume((Boolean) Convert2.invokeMethod(line, "isUnderline", true));
								// A line covering the fragment exactly closes nothing, so no run
								// stays open.
								leftMostUnderline = -1;
								break;
							}
							// the line starts here but continues past this fragment
							leftMostUnderline = fragmentIdx;
							break;
						}
					}
				}
				else
				{
					double right = fragment.right;
					int indentWhiteSpaces = 1;
					// A trailing space is excluded from the right edge by one medium symbol width,
					// and the right-edge margin widens from 1 to 2.
					if (fragment.isEndsWithSpace())
					{
						right -= fragment.getMediumSymbolWidth();
						indentWhiteSpaces = 2;
					}
					ItemList<Object> horizontalLines = tableLines.getHorizontalLinesInsideArea(fragment.left + gapWidth, right - gapWidth,
							fragment.top - fragment.getHeight() * horizontalOffsetRatio, fragment.bottom - verticalOffsetRatio * fragment.getHeight(), false);
					// A continuation fragment with no line under it drops the pending run.
					if (horizontalLines.count == 0)
					{
						leftMostUnderline = -1;
					}
					for (int lineIdx = 0; lineIdx < horizontalLines.count; lineIdx++)
					{
						Object line = horizontalLines.get(lineIdx);
						if (DecimalFormatter.isEqual(Convert2.getProperty(line, "Right", true), right, indentWhiteSpaces))
						{
							// underline every fragment from the line's start up to this one
							int start = leftMostUnderline;
							int stop = fragmentIdx + 1;
							// For a run starting at fragment 2 and ending at fragment 4, fragments
							// 2, 3 and 4 are marked.
							for (int i = start; i < stop; i++)
							{
								textSegment.componentPixels.get(i).underline = true;
							}
							Convert2.consume((Boolean) Convert2.invokeMethod(line, "isUnderline", true));
							break;
						}
					}
				}
			}
		}
	}

}
