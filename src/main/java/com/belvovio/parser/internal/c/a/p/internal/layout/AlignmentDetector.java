/*
 * Decides a table cell's horizontal alignment and writes it into tableCell.horizontalAlignment.
 * detectAlignment is the entry point: it runs a fixed sequence of rules using border paddings, the
 * cell above, the first paragraph's line edges, the cell's left/center/right counts from
 * getStatInfo and the row's column block, and returns as soon as one rule decides.
 * detectLineAlignment judges from paddings, detectBlockAlignment from line edges, and the three
 * edge helpers may finally force Right. The cell above is read for its alignment, so results
 * depend on whether it has already been processed.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.common.Context;
import com.belvovio.parser.internal.c.a.p.internal.common.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;

public class AlignmentDetector extends ObjectBase
{

	public AlignmentDetector(Context context)
	{
	}

	public AlignmentDetector()
	{
		init(this);
	}

	protected static void init(AlignmentDetector detector)
	{
	}

	/**
	 * Compares left and right padding; a zero left padding falls back to getMinLeftMargin, and if
	 * that is also zero, or the right padding is zero, the answer is Left. For example, paddings
	 * 30 and 10 that isEqual does not match give Right, while 10 and 30 give Left.
	 */
	public static TextAlignment2 detectLineAlignment(TableCell tableCell, int indentWhiteSpaces)
	{
		double leftMargin = tableCell.getPaddingLeft();
		double rightMargin = tableCell.getPaddingRight();
		if (leftMargin == 0.0)
		{
			if (tableCell.getMinLeftMargin() == 0.0)
			{
				return TextAlignment2.Left;
			}
			leftMargin = tableCell.getMinLeftMargin();
		}
		if (rightMargin == 0.0)
		{
			return TextAlignment2.Left;
		}
		else if (DecimalFormatter.isEqual(leftMargin, rightMargin, indentWhiteSpaces))
		{
			return TextAlignment2.Center;
		}
		else if (leftMargin > rightMargin)
		{
			return TextAlignment2.Right;
		}
		else
		{
			return TextAlignment2.Left;
		}
	}

	/**
	 * Only fills a cell whose alignment is still None, so a second call on the same cell changes
	 * nothing.
	 */
	public static void detectAlignment(TableCell tableCell)
	{
		if (tableCell.horizontalAlignment != TextAlignment2.None)
			return;
		tableCell.getMaxMediumSymbolWidth();
		// Passed as the comparison margin to every detectLineAlignment call below.
		int indentWhiteSpaces = 29;

		if (tableCell.borderLeft != null && tableCell.borderRight != null)
		{

			// Paddings within a ratio below 1.2 count as balanced: 11 and 10 give 1.1 and go on to
			// the count checks, while 12 and 10 give exactly 1.2 and skip them.
			if (Math.max(tableCell.getPaddingLeft(), tableCell.getPaddingRight())
					/ Math.min(tableCell.getPaddingLeft(), tableCell.getPaddingRight()) < 1.2)
			{
				if (tableCell.getStatInfo().getLeftCount() < tableCell.getStatInfo().getCenterCount()
						|| DecimalFormatter.compare(tableCell.getStatInfo().getLeftCount(), tableCell.getStatInfo().getCenterCount()) == tableCell.getStatInfo()
								.getRightCount() || DecimalFormatter.ratioOf(tableCell.getStatInfo().getLeftCount(), tableCell.getStatInfo().getCenterCount()) < 1.0)
				{
					tableCell.horizontalAlignment = TextAlignment2.Center;
					return;
				}
			}
			// A bordered cell whose left padding is smaller than its right padding leaves this
			// method here with its alignment unchanged.
			if (tableCell.getPaddingLeft() < tableCell.getPaddingRight())
			{
				return;
			}
		}

		if (tableCell.cellOnTop != null)
		{
			// Alignment is copied from the cell above only for cells outside paragraphs, and only
			// when the matching edge (right edge for Right, center for Center) lines up.
			if (!tableCell.isPartOfParagraph() && !tableCell.cellOnTop.isPartOfParagraph())
			{
				if (tableCell.cellOnTop.horizontalAlignment == TextAlignment2.Right && DecimalFormatter.isEqual(tableCell.right, tableCell.cellOnTop.right, null))
				{
					tableCell.horizontalAlignment = TextAlignment2.Right;
					return;
				}
				if (tableCell.cellOnTop.horizontalAlignment == TextAlignment2.Center && DecimalFormatter.isEqual(tableCell.getCenterX(), tableCell.cellOnTop.getCenterX(), null))
				{
					tableCell.horizontalAlignment = TextAlignment2.Center;
					return;
				}
			}
		}

		if (tableCell.isPartOfParagraph())
		{
			// Needs at least two lines in the first paragraph; a None result from
			// detectBlockAlignment falls through to the count rules.
			if (tableCell.paragraphs.count > 0 && tableCell.paragraphs.get(0).textLines.count > 1)
			{
				TextAlignment2 alignment = detectBlockAlignment(tableCell.paragraphs.get(0), tableCell);
				if (alignment != TextAlignment2.None)
				{
					tableCell.horizontalAlignment = alignment;
					return;
				}
			}
		}

		ColumnBlock columnBlock = tableCell.getParentRow().columnBlock;

		// Both the center and the left count must be positive and at least one less than the
		// section's row count.
		if (tableCell.getStatInfo().getCenterCount() > 0 && tableCell.getStatInfo().getCenterCount() >= tableCell.getParentRow().section.rows.count - 1
				&& tableCell.getStatInfo().getLeftCount() > 0 && tableCell.getStatInfo().getLeftCount() >= tableCell.getParentRow().section.rows.count - 1)
		{

			// Width must exceed 70% of the column block: a 100-wide block needs a cell wider than
			// 70.
			if (tableCell.getParentRow().isFirstInSection && tableCell.getWidth() > columnBlock.getWidth() * 0.7)
			{
				tableCell.horizontalAlignment = TextAlignment2.Justify;
				return;
			}

		}

		// Ties among all three counts, or any paragraph cell, defer to a Justify cell above or
		// else to the padding rule.
		if ((tableCell.getStatInfo().getLeftCount() == tableCell.getStatInfo().getCenterCount() && tableCell.getStatInfo().getLeftCount() == tableCell.getStatInfo()
				.getRightCount()) || tableCell.isPartOfParagraph())
		{

			if (tableCell.cellOnTop != null && tableCell.cellOnTop.horizontalAlignment == TextAlignment2.Justify)
			{
				// The leading edge is compared: left for left-to-right text, right when the cell
				// has RTL text.
				if (!tableCell.hasRtl && DecimalFormatter.isEqual(tableCell.left, tableCell.cellOnTop.left, null)
						|| (tableCell.hasRtl && DecimalFormatter.isEqual(tableCell.right, tableCell.cellOnTop.right, null)))
				{
					tableCell.horizontalAlignment = TextAlignment2.Justify;
					return;
				}
				return;
			}

			tableCell.horizontalAlignment = detectLineAlignment(tableCell, indentWhiteSpaces);
		}
		else if (tableCell.getStatInfo().getLeftCount() > tableCell.getStatInfo().getCenterCount() && tableCell.getStatInfo().getLeftCount() > tableCell.getStatInfo()
				.getRightCount())
		{
			// Reached only when the left count is strictly the largest of the three.
			tableCell.horizontalAlignment = TextAlignment2.Left;
		}
		else if (tableCell.getStatInfo().getCenterCount() > tableCell.getStatInfo().getLeftCount() && tableCell.getStatInfo().getCenterCount() >= tableCell.getStatInfo()
				.getRightCount())
		{
			// A center count tied with the right count is decided by padding, and a Left result
			// from that is turned into Right or Center.
			if (tableCell.getStatInfo().getCenterCount() == tableCell.getStatInfo().getRightCount())
			{
				tableCell.horizontalAlignment = detectLineAlignment(tableCell, indentWhiteSpaces);
				if (tableCell.horizontalAlignment == TextAlignment2.Left)
				{
					// A left margin above 5 with no right margin means the text hugs the right
					// side.
					if (tableCell.getMinLeftMargin() > 5.0 && tableCell.getMinRightMargin() == 0.0)
					{
						tableCell.horizontalAlignment = TextAlignment2.Right;
					}
					else
					{
						tableCell.horizontalAlignment = TextAlignment2.Center;
					}
				}
			}
			else
			{
				// Center count strictly above both left and right counts gives Right.
				tableCell.horizontalAlignment = TextAlignment2.Right;
			}
		}
		else if (tableCell.getStatInfo().getRightCount() > tableCell.getStatInfo().getCenterCount() && tableCell.getStatInfo().getRightCount() > tableCell.getStatInfo()
				.getLeftCount())
		{
			// Right count strictly above both others gives Center.
			tableCell.horizontalAlignment = TextAlignment2.Center;
		}

		// Runs after every count branch above and can overwrite its result.
		if (matchesRightEdge(tableCell, columnBlock) && differsLeftEdge(tableCell, columnBlock) && !hasLargeGap(tableCell))
		{
			tableCell.horizontalAlignment = TextAlignment2.Right;
		}
	}

	public static boolean matchesRightEdge(TableCell tableCell, ColumnBlock columnBlock)
	{
		return DecimalFormatter.isEqual(tableCell.right, columnBlock.right, null);
	}

	public static boolean differsLeftEdge(TableCell tableCell, ColumnBlock columnBlock)
	{
		// Uses a tolerance of a tenth of the block width: a 200-wide block allows the left edges
		// to differ by up to 20 and still match.
		return DecimalFormatter.isEqual(tableCell.left, columnBlock.left, columnBlock.getWidth() / 10) == false;
	}

	public static boolean hasLargeGap(TableCell tableCell)
	{
		// When the left count exceeds the center count this always returns true and so blocks the
		// Right override; otherwise true means the maximum left margin is under three medium
		// symbol widths, e.g. under 12 for width 4.
		if (tableCell.getStatInfo().getLeftCount() <= tableCell.getStatInfo().getCenterCount())
		{
			return tableCell.getMaxLeftMargin() < tableCell.getMaxMediumSymbolWidth() * 3;
		}
		return true;
	}

	/**
	 * Returns None for a single line; two lines are compared directly, longer paragraphs edge by
	 * edge against reference values.
	 */
	public static TextAlignment2 detectBlockAlignment(Paragraph2 paragraph, TableCell tableCell)
	{
		boolean leftAligned = true;
		boolean rightAligned = true;
		boolean centerAligned = true;
		boolean firstLine = true;
		double paragraphLeft = 0;
		double paragraphRight = 0;
		double paragraphCenter = 0;

		// With zero lines the default loop does nothing and all flags stay true, giving Justify.
		switch (paragraph.textLines.count)
		{
		case 1:

			return TextAlignment2.None;
		case 2:

			// A 12-high first line allows the two lines' edges and centers to differ by about 2.
			double margin = paragraph.textLines.get(0).getHeight() / 6;
			if (!DecimalFormatter.isEqual(paragraph.textLines.get(0).left, paragraph.textLines.get(1).left, margin))
				leftAligned = false;
			if (!DecimalFormatter.isEqual(paragraph.textLines.get(0).right, paragraph.textLines.get(1).right, margin))
				rightAligned = false;
			if (!DecimalFormatter.isEqual(paragraph.textLines.get(0).getCenterX(), paragraph.textLines.get(1).getCenterX(), margin))
				centerAligned = false;
			// Left-to-right text whose lines match only on the left yields None here, not Left.
			if (leftAligned && rightAligned)
			{
				return TextAlignment2.Justify;
			}
			else if (centerAligned && !leftAligned)
			{
				return TextAlignment2.Center;
			}
			else if (rightAligned && !tableCell.hasRtl)
			{
				return TextAlignment2.Right;
			}
			else if (leftAligned && tableCell.hasRtl)
			{
				return TextAlignment2.Left;
			}
			else
			{
				return TextAlignment2.None;
			}
		default:
			for (int segmentIdx = 0; segmentIdx < paragraph.textLines.count; segmentIdx++)
			{
				TextSegment textSegment = paragraph.textLines.get(segmentIdx);

				boolean lastLine = segmentIdx == paragraph.textLines.count - 1;
				// Looser than the two-line case: a 21-high line allows a difference of about 10.
				double margin1 = textSegment.getHeight() / 2.1;
				// The first line fixes only the trailing edge and the center, so an indented first
				// line never affects the leading-edge check.
				if (firstLine)
				{
					firstLine = false;
					if (tableCell.hasRtl)
					{
						paragraphLeft = textSegment.left;
					}
					else
					{
						paragraphRight = textSegment.right;
					}
					paragraphCenter = textSegment.getCenterX();
					continue;
				}
				// The second line supplies the leading-edge reference, which is then checked from
				// the third line on.
				if (segmentIdx == 1)
				{
					if (tableCell.hasRtl)
					{
						paragraphRight = textSegment.right;
					}
					else
					{
						paragraphLeft = textSegment.left;
					}
				}
				else
				{
					if (tableCell.hasRtl)
					{
						if (rightAligned && !DecimalFormatter.isEqual(paragraphRight, textSegment.right, margin1))
							rightAligned = false;
					}
					else
					{
						if (leftAligned && !DecimalFormatter.isEqual(paragraphLeft, textSegment.left, margin1))
							leftAligned = false;
					}

				}

				// the last line of a paragraph is allowed to be shorter on its trailing side
				if (!lastLine)
				{
					if (tableCell.hasRtl)
					{
						if (leftAligned && !DecimalFormatter.isEqual(paragraphLeft, textSegment.left, margin1))
							leftAligned = false;
					}
					else
					{
						if (rightAligned && !DecimalFormatter.isEqual(paragraphRight, textSegment.right, margin1))
							rightAligned = false;
					}

				}

				// The center is checked on every line, the last one included.
				if (centerAligned && !DecimalFormatter.isEqual(paragraphCenter, textSegment.getCenterX(), margin1))
					centerAligned = false;

			}

			// Precedence is Justify, then Center, then Right, with Left as the fallback, so this
			// branch never returns None.
			if (leftAligned && rightAligned)
			{
				return TextAlignment2.Justify;
			}
			else if (centerAligned)
			{
				return TextAlignment2.Center;
			}
			else if (rightAligned)
			{
				return TextAlignment2.Right;
			}
			else
			{
				return TextAlignment2.Left;
			}
		}
	}

}
