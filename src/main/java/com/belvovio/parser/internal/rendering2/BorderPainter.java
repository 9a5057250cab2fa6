/*
 * Draws one border run between two grid nodes. init works out how the two nodes relate and turns
 * that into a border type, then unpacks their positions into a working start and end point. Three
 * adjustment passes move those points before the drawables are added to the layout context. The
 * border type drives many small switches: which axis the line follows, which way it shifts, which
 * node border gives width, style and colour, and whether dash bands are reversed. The style's dash
 * pattern splits the border into parallel bands, each drawn as a line or as a row of image tiles,
 * and all passes share the mutable working coordinates, so call order matters.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ColorHue;
import com.belvovio.parser.internal.chart.render.internal.ColorTransition;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageElement;

final class BorderPainter
{
	/**
	 * The node pair being drawn. currentBorder always reads from firstNode, while secondNode
	 * supplies the end position, the end width and the end-side flags.
	 */
	private BorderNode firstNode;
	private BorderNode secondNode;
	/**
	 * Working endpoints of the line. Every adjustment and every band shift changes them in place,
	 * so during drawing they hold the position of the current band.
	 */
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private boolean reversed;
	// Kind of border between the two nodes; 6 and 7 are the diagonal borders.
	private int borderType;
	/**
	 * Cap index tables. Entry i is how many trailing values of the cap-side dash pattern sumDashes
	 * adds for band i, and the band's end moves by that sum.
	 */
	private static int[] cornerIndicesA = new int[] {3, 0, 1};
	private static int[] cornerIndicesB = new int[] {1, 0, 3};
	private static int[] cornerIndicesC = new int[] {1, 0, 1};
	private static int[] fiveWayIndicesA = new int[] {5, 0, 3, 0, 1};
	private static int[] fiveWayIndicesB = new int[] {1, 0, 3, 0, 5};
	private static int[] fiveWayIndicesC = new int[] {1, 0, 3, 0, 1};

	final void init(BorderNode firstNode, BorderNode secondNode, boolean reversed, LayoutContext2 context)
	{
		this.firstNode = firstNode;
		this.secondNode = secondNode;
		this.borderType = classifyBorders(firstNode, secondNode);
		this.reversed = reversed;

		// A packed point holds X as float bits in its low 32 bits and Y through FixedPoint.high.
		// Every unpacking in this class uses the same pair of reads.
		this.startX = Float.intBitsToFloat((int)this.firstNode.getPacked());
		this.startY = FixedPoint.high(this.firstNode.getPacked());
		this.endX = Float.intBitsToFloat((int)this.secondNode.getPacked());
		this.endY = FixedPoint.high(this.secondNode.getPacked());

		// These passes must follow the raw positions because startPoint and endPoint read the
		// current fields. drawBorders comes after them, and drawShadow comes last because it
		// reloads the node positions that drawBorders leaves shifted by the whole dash pattern.
		applyTypeOffset();
		extendStartEnd();
		extendEnds();

		drawBorders(context);
		if (this.hasShadow())
		{
			drawShadow(context);
		}
	}

	/**
	 * Only type 4 is changed here: both Y coordinates grow by the current border width.
	 */
	private void extendEnds()
	{
		if (this.borderType == 4)
		{
			this.startY += currentBorder().getWidth();
			this.endY += currentBorder().getWidth();
		}
	}

	/**
	 * Runs only for reversed runs. Outer types first move the start X down and the end X up by
	 * half of each node's width; for example, a first-node width of 2 lowers startX by 1. The type
	 * switch then shifts the line across its axis, so type 0 gets both moves. Types 3 and 4 keep
	 * only the outer move, and 6 and 7 get neither.
	 */
	private void applyTypeOffset()
	{
		if (!this.reversed)
		{
			return;
		}
		if (this.isOuterType())
		{
			{
				long point;
				point = startPoint(borderWidthFor(firstNode) / 2);
				this.startX = Float.intBitsToFloat((int)point);
				this.startY = FixedPoint.high(point);
			}
			{
				long point;
				point = endPoint(borderWidthFor(secondNode) / 2);
				this.endX = Float.intBitsToFloat((int)point);
				this.endY = FixedPoint.high(point);
			}
		}
		switch (borderType)
		{
			case 0:
				this.startY += currentBorder().getWidth();
				this.endY += currentBorder().getWidth();
				break;
			case 1:
				this.startX -= currentBorder().getWidth() / 2.0F;
				this.endX -= currentBorder().getWidth() / 2.0F;
				break;
			case 2:
				expandHalfWidth();
				break;
			case 5:
				// When the end node is shape zero and has a left arm, the end Y comes from its
				// right neighbour's packed position instead.
				if (secondNode.isShapeZero() && secondNode.hasLeftArm())
				{
					endY = FixedPoint.high(secondNode.getRightNode().getPacked());
				}

				expandHalfWidth();
				break;
		}
	}

	/**
	 * Used by types 2 and 5. It moves both X coordinates by half the border width, the opposite
	 * direction to type 1's shift.
	 */
	private void expandHalfWidth()
	{
		this.startX += currentBorder().getWidth() / 2.0F;
		this.endX += currentBorder().getWidth() / 2.0F;
	}

	/**
	 * Passing -w to startPoint and endPoint pulls each end inward by that node's width. A
	 * horizontal start gains w in X, and a vertical end loses w in Y. Diagonals skip this step and
	 * instead push one end's Y by the widest border found along that node's chains.
	 */
	private void extendStartEnd()
	{
		{
			long point;
			if (needsStartExtension())
			{
				point = startPoint(-borderWidthFor(firstNode));
				this.startX = Float.intBitsToFloat((int)point);
				this.startY = FixedPoint.high(point);
			}
		}
		{
			long point;
			if (needsEndExtension())
			{
				point = endPoint(-borderWidthFor(secondNode));
				this.endX = Float.intBitsToFloat((int)point);
				this.endY = FixedPoint.high(point);
			}
		}
		if (this.borderType == 6)
		{
			this.startY += maxChainWidth(firstNode);
		}

		if (this.borderType == 7)
		{
			this.endY += maxChainWidth(secondNode);
		}

	}

	/**
	 * Walks the left chain reading border C and the right chain reading border B, both starting at
	 * node itself, and returns the largest width, or 0 if no border is found. For example, left
	 * widths 1 and 3 with a right width of 2 give 3. Each chain must end in null or the loop never
	 * finishes.
	 */
	private static float maxChainWidth(BorderNode node)
	{
		float widthMax = 0;

		BorderNode current;
		current = node;
		while (current != null)
		{
			if (current.getBorderC() != null)
			{
				widthMax = Math.max(widthMax, current.getBorderC().getWidth());
			}

			current = current.getLeftNode();
		}
		current = node;
		while (current != null)
		{
			if (current.getBorderB() != null)
			{
				widthMax = Math.max(widthMax, current.getBorderB().getWidth());
			}

			current = current.getRightNode();
		}

		return widthMax;
	}

	/**
	 * Diagonals never extend and vertical runs always do. A horizontal run extends only when the
	 * first node has a start or end arm.
	 */
	private boolean needsStartExtension()
	{
		if (isDiagonalType())
		{
			return false;
		}

		if (!isVerticalType() && !firstNode.hasStartArm() && !firstNode.hasEndArm())
		{
			return false;
		}

		return true;
	}

	/**
	 * Unlike the start, a vertical end extends only when the end node is shape zero and the run is
	 * not reversed.
	 */
	private boolean needsEndExtension()
	{
		if (isDiagonalType())
		{
			return false;
		}

		if (isVerticalType())
		{
			if (secondNode.isShapeZero() && !this.reversed)
			{
				return true;
			}
			return false;
		}

		if (!secondNode.hasEndArm() && !secondNode.hasStartArm())
		{
			return false;
		}

		return true;
	}

	/**
	 * Picks the node border that matches the type. Type 4 takes the wider of borders A and D,
	 * counting a hidden one as 0, and type 5 depends on the left arm. Types 6 and 7 throw, but
	 * every caller is guarded by the outer check or the extension checks, and both exclude
	 * diagonals.
	 */
	private float borderWidthFor(BorderNode node)
	{
		switch (borderType)
		{
			case 0:
				return node.getBorderA().getWidth();
			case 1:
				return node.getBorderB().getWidth();
			case 2:
				return node.getBorderC().getWidth();
			case 3:
				return node.getBorderD().getWidth();
			case 4:
				return Math.max(node.getBorderA().isVisible() ? node.getBorderA().getWidth() : 0, node.getBorderD().isVisible() ? node.getBorderD().getWidth() : 0);
			case 5:
				if (node.hasLeftArm())
				{
					return node.getBorderB().getWidth();
				}
				else
				{
					return node.getBorderC().getWidth();
				}

		}
		throw new IllegalStateException("Unexpected border type.");
	}

	private void drawBorders(LayoutContext2 context)
	{
		float[] dashesA = null;
		int[] indicesA = null;
		boolean hasCapA = hasStartCap();
		if (hasCapA)
		{
			// The cap pattern's reversal is the XOR of four flags, so each true flag flips the
			// order. A flagged node on a top side gives two trues and, with the other two false,
			// no reversal. The side helpers throw for diagonals, which never reach here because
			// hasStartCap is false for them.
			dashesA = buildDashPattern(((firstNode.isFlagged() ^ usesTopSide()) ^ hasExtraCapStart()) ^ isReversedOrder());
			indicesA = indicesForStyle(firstNode);
		}

		float[] dashesB = null;
		int[] indicesB = null;
		boolean hasCapB = hasEndCap();
		if (hasCapB)
		{
			dashesB = buildDashPattern(((secondNode.isFlagged() ^ usesBottomSide()) ^ hasExtraCapEnd()) ^ isReversedOrder());
			indicesB = indicesForStyle(secondNode);
		}

		// Both stay 0 for straight borders, so the diagonal offsets computed in the loop are 0
		// there.
		double dirX = 0;
		double dirY = 0;
		if (isDiagonalType())
		{
			// Unit components come from the absolute deltas. The starting shift uses them swapped,
			// dirY for X and dirX for Y, to move the line half a border width before the first
			// band.
			float a = Math.abs(endY - startY);
			float b = Math.abs(endX - startX);
			double hypotenuse = Math.sqrt(a * a + b * b);
			dirX = b / hypotenuse;
			dirY = a / hypotenuse;
			shiftDiagonal(-(float)((currentBorder().getWidth() / 2) * dirY), -(float)((currentBorder().getWidth() / 2) * dirX));
		}

		float[] dashes;
		dashes = buildDashPattern(isReversedOrder());
		// Each band shifts by half its width before drawing and again after, so it is drawn at its
		// own centre and the next band starts at its far edge. With pattern [1, 2] the shifts are
		// 0.5, draw band 0, 0.5, then 1, draw band 1, 1, for a total of 3.
		for (int i = 0; i < dashes.length; i++)
		{
			float shift = dashes[i] / 2;
			float offsetX = (float)((dashes[i] / 2) * dirY);
			float offsetY = (float)((dashes[i] / 2) * dirX);
			if (isDiagonalType())
			{
				shiftDiagonal(offsetX, offsetY);
			}
			else
			{
				shiftAcrossBorder(shift);
			}

			// Skipped indices still take both shifts, so later bands keep their positions.
			if (!FloatUtil.isSkipped(i))
			{
				long partA;
				// With a cap, band i's start moves by the sum of the last indicesA[i] values of
				// dashesA. Without a cap the band uses the current start as it is.
				if (hasCapA)
				{
					partA = startPoint(sumDashes(indicesA[i], dashesA));
				}
				else
				{
					partA = FixedPoint.pack(startX, startY);
				}

				long partB;
				if (hasCapB)
				{
					partB = endPoint(sumDashes(indicesB[i], dashesB));
				}
				else
				{
					partB = FixedPoint.pack(endX, endY);
				}


				Drawable element;
				// Grouped borders become image tiles and others a line element. A null element, as
				// style 0 gives, adds nothing.
				if (currentBorder().isGrouped())
				{
					element = createSegments(partA, partB, dashes[i]);
				}
				else
				{
					element = createLine(partA, partB, i, dashes);
				}

				if (element != null)
				{
					context.addDrawable(element);
				}

			}
			if (isDiagonalType())
			{
				shiftDiagonal(offsetX, offsetY);
			}
			else
			{
				shiftAcrossBorder(shift);
			}

		}
	}

	/**
	 * True for types 0, 2, 4 and 5. Only the cap code calls it, and types 6 and 7 throw.
	 */
	private boolean usesTopSide()
	{
		switch (borderType)
		{
			case 0:
				return true;
			case 1:
				return false;
			case 2:
				return true;
			case 3:
				return false;
			case 4:
				return true;
			case 5:
				return true;
		}
		throw new IllegalStateException("Unknown border type.");
	}

	/**
	 * The exact complement of usesTopSide for types 0 to 5.
	 */
	private boolean usesBottomSide()
	{
		switch (borderType)
		{
			case 0:
				return false;
			case 1:
				return true;
			case 2:
				return false;
			case 3:
				return true;
			case 4:
				return false;
			case 5:
				return false;
		}
		throw new IllegalStateException("Unknown border type.");
	}

	/**
	 * Only types 0 and 2 respond, and they return the border's inset flag.
	 */
	private boolean hasExtraCapStart()
	{
		switch (borderType)
		{
			case 0:
				return currentBorder().isInset();
			case 1:
				return false;
			case 2:
				return currentBorder().isInset();
			case 3:
				return false;
			case 4:
				return false;
			case 5:
				return false;
		}
		throw new IllegalStateException("Unknown border type.");
	}

	/**
	 * Applies only to inset borders: types 3 and 4 always, type 1 only when the end node is shape
	 * zero, and type 2 only when it is not.
	 */
	private boolean hasExtraCapEnd()
	{
		switch (borderType)
		{
			case 0:
				return false;
			case 1:
				if (secondNode.isShapeZero() && currentBorder().isInset())
					return true;
				return false;
			case 2:
				if (!secondNode.isShapeZero() && currentBorder().isInset())
					return true;
				return false;
			case 3:
				return currentBorder().isInset();
			case 4:
				return currentBorder().isInset();
			case 5:
				return false;
		}
		throw new IllegalStateException("Unknown border type.");
	}

	/**
	 * Covers all eight types. Types 4 and 5 always reverse, 0 and 2 reverse unless inset, and the
	 * rest never do.
	 */
	private boolean isReversedOrder()
	{
		switch (borderType)
		{
			case 0:
				if (!currentBorder().isInset())
					return true;
				return false;
			case 1:
				return false;
			case 2:
				if (!currentBorder().isInset())
					return true;
				return false;
			case 3:
				return false;
			case 4:
				return true;
			case 5:
				return true;
			case 6:
				return false;
			case 7:
				return false;
		}
		throw new IllegalStateException("Unknown border type.");
	}

	/**
	 * Builds the pattern for the current style at the width given by lineWidthFor, then reverses
	 * it in place when asked.
	 */
	private float[] buildDashPattern(boolean reverse)
	{
		float[] dashes = Border.getDashPattern(currentBorder().getLineStyle(), lineWidthFor());
		if (reverse)
		{
			ArrayHelper2.reverseRange(dashes, 0, dashes.length);
		}

		return dashes;
	}

	/**
	 * Uses the style's dash array at scale 1 and leaves the element unchanged when the style has
	 * none.
	 */
	private void applyDashPattern(BorderElement element)
	{
		float[] dashes;
		if ((dashes = Border.getDashArray(currentBorder().getLineStyle(), 1)) != null)
		{
			element.setDashes(dashes);
		}
	}

	/**
	 * Starts again from the raw node positions, dropping init's offsets and the band shifts.
	 * hasShadow limits this to types 0 and 2, so the non-diagonal branch always runs. With width
	 * 2, type 0 raises Y by 1, raises the start X by 2 and keeps endX; type 2 raises X by 1 and
	 * both Y ends by 2.
	 */
	private void drawShadow(LayoutContext2 context)
	{
		{
			long point;
			point = firstNode.getPacked();
			this.startX = Float.intBitsToFloat((int)point);
			this.startY = FixedPoint.high(point);
		}
		{
			long point;
			point = secondNode.getPacked();
			this.endX = Float.intBitsToFloat((int)point);
			this.endY = FixedPoint.high(point);
		}
		if (!isDiagonalType())
		{
			shiftAcrossBorder(-currentBorder().getWidth() / 2.0F);
		}

		long start = startPoint(-currentBorder().getWidth());
		float offset = isOuterType() ? 0 : 1;
		Canvas element = Canvas.create(start, endPoint(currentBorder().getWidth() * offset));
		element.addElement(new BorderElement(Color2.DEFAULT, currentBorder().getWidth()));
		context.addDrawable(element);
	}

	/**
	 * A positive shift lowers Y for types 0 and 4, raises Y for 3, raises X for 1, and lowers X
	 * for 2 and 5. Diagonals throw here and must use shiftDiagonal.
	 */
	private void shiftAcrossBorder(float shift)
	{
		switch (borderType)
		{
			case 0:
				startY -= shift;
				endY -= shift;
				break;
			case 1:
				startX += shift;
				endX += shift;
				break;
			case 2:
				startX -= shift;
				endX -= shift;
				break;
			case 3:
				startY += shift;
				endY += shift;
				break;
			case 4:
				startY -= shift;
				endY -= shift;
				break;
			case 5:
				startX -= shift;
				endX -= shift;
				break;
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	/**
	 * Both types add y to the Y coordinates and differ only in the sign applied to x.
	 */
	private void shiftDiagonal(float x, float y)
	{
		switch (borderType)
		{
			case 6:
				startX -= x;
				endX -= x;
				startY += y;
				endY += y;
				break;
			case 7:
				startX += x;
				endX += x;
				startY += y;
				endY += y;
				break;
			default:
				throw new IllegalStateException("Unexpected border type.");
		}
	}

	/**
	 * Returns the start moved by -dX on the run's axis, Y for vertical types and X otherwise,
	 * without changing any field. A positive dX lowers the coordinate.
	 */
	private long startPoint(float dX)
	{
		if (isVerticalType())
		{
			return FixedPoint.pack(startX, startY - dX);
		}

		return FixedPoint.pack(startX - dX, startY);
	}

	/**
	 * Mirror of startPoint: a positive dX raises the end coordinate, so the same dX widens the run
	 * at both ends.
	 */
	private long endPoint(float dX)
	{
		if (isVerticalType())
		{
			return FixedPoint.pack(endX, endY + dX);
		}

		return FixedPoint.pack(endX + dX, endY);
	}

	/**
	 * Only style groups 3 and 5 have index tables; every other group returns null.
	 */
	private int[] indicesForStyle(BorderNode node)
	{
		switch (currentBorder().getStyleGroup())
		{
			case 3:
				return selectIndices(node, cornerIndicesA, cornerIndicesB, cornerIndicesC);
			case 5:
				return selectIndices(node, fiveWayIndicesA, fiveWayIndicesB, fiveWayIndicesC);
		}
		return null;
	}

	/**
	 * The choice depends on how many borders meet at the node. With 2, types 4 and 5 choose by top
	 * or right arm and other types take primary. With 3, both arms together select fallback. With
	 * 4 it is always fallback, and any other count throws.
	 */
	private int[] selectIndices(BorderNode node, int[] primary, int[] alternate, int[] fallback)
	{
		switch (node.getPeerCount())
		{
			case 2:
				switch (borderType)
				{
					case 4:
						if (node.hasTopArm())
							return primary;
						return alternate;
					case 5:
						if (node.hasRightArm())
							return primary;
						return alternate;
				}
				return primary;
			case 3:
				switch (borderType)
				{
					case 4:
						if (node.hasTopArm() && node.hasLeftTail())
							return fallback;
						if (node.hasTopArm())
							return primary;
						return alternate;
					case 5:
						if (node.hasRightArm() && node.hasLeftArm())
							return fallback;
						if (node.hasRightArm())
							return primary;
						return alternate;
				}
				return primary;
			case 4:
				return fallback;
		}
		throw new IllegalStateException("Unexpected number of connected borders at a point.");
	}

	/**
	 * Adds the last count values, walking back from the end; count 0 gives 0, and count must not
	 * exceed values.length. For example, count 2 over [1, 2, 3] gives 3 + 2 = 5.
	 */
	private static float sumDashes(int count, float[] values)
	{
		float sum = 0;

		for (int i = values.length - 1; count > 0; i--, count--)
		{
			sum += values[i];
		}

		return sum;
	}

	/**
	 * Vertical runs check the first node's left tail and horizontal runs its left arm. Diagonals
	 * have no caps.
	 */
	private boolean hasStartCap()
	{
		if ((isDiagonalType()))
			return false;
		if (isVerticalType())
		{
			if (this.firstNode.hasLeftTail())
				return true;
		}
		else
		{
			if (this.firstNode.hasLeftArm())
					return true;
		}
		return false;
	}

	/**
	 * End counterpart of hasStartCap: vertical runs check the end node's top arm, horizontal runs
	 * its right arm.
	 */
	private boolean hasEndCap()
	{
		if ((isDiagonalType()))
			return false;
		if (isVerticalType())
		{
			if (this.secondNode.hasTopArm())
				return true;
		}
		else
		{
			if (this.secondNode.hasRightArm())
					return true;
		}
		return false;
	}

	/**
	 * Style 0 draws nothing and returns null. Most styles draw a solid line as thick as the band.
	 * Styles 20, 21 and 23 use the full border width and the outer flag, 24 and 25 take a band
	 * colour from createStroke, and any unlisted style, such as 4, throws.
	 */
	private Canvas createLine(long start, long end, int segment, float[] pattern)
	{
		float dashLength = pattern[segment];
		Canvas element = null;
		switch (currentBorder().getLineStyle())
		{
			case 0:
				break;
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 22:
			case 26:
			case 27:
				element = GeometryUtils.solidLine(start, end, dashLength, currentColor());
				break;
			case 20:
				element = GeometryUtils.roundedLine(start, end, currentBorder().getWidth(), currentColor(), isOuterType());
				break;
			case 21:
				element = GeometryUtils.dashedLine(start, end, currentBorder().getWidth(), currentColor(), isOuterType());
				break;
			case 23:
				element = GeometryUtils.doubleLine(start, end, currentBorder().getWidth(), currentColor(), isOuterType());
				break;
			case 24:
				element = GeometryUtils.dashedLine(start, end, createStroke(segment, dashLength, false));
				break;
			case 25:
				element = GeometryUtils.dashedLine(start, end, createStroke(segment, dashLength, true));
				break;
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\n" + "Parameter name: " +
					"Unknown border line style");
		}

		// A single-band pattern also gets the style's dash array on its border element.
		if (element != null && pattern.length == 1)
		{
			applyDashPattern(element.getBorderElement());
		}

		return element;
	}

	private DrawingGroup createSegments(long start, long end, float width)
	{
		return buildSegments(start, end, width, isOuterType());
	}

	/**
	 * Tiles run along X when compact, which means outer types, and along Y otherwise. Compact
	 * example with length 50, width 5 and ratio 3: the available 40 keeps ratio 3, count is 2 +
	 * (int)(40 / 15) = 4, and gap is (50 - 10 - 30) / 2 = 5. The end tiles are 5 each and the two
	 * middle tiles 20 each, filling 50.
	 */
	private DrawingGroup buildSegments(long start, long end, float width, boolean compact)
	{
		BorderSet border = BorderSetFactory.forStyle(currentBorder().getLineStyle());
		float length;
		if (compact)
		{
			length = Float.intBitsToFloat((int)end) - Float.intBitsToFloat((int)start);
		}
		else
		{
			length = FixedPoint.high(end) - FixedPoint.high(start);
		}

		float ratio = compact ? border.getRatioX() : border.getRatioY();
		ratio = adjustRatio(ratio, length, width, compact);
		int count = countSegments(length, width, ratio, compact);
		float gap = segmentLength(length, width, ratio, compact);
		float position = 0;
		DrawingGroup result = new DrawingGroup();

		for (int i = 0; i < count; i++)
		{
			int kind = segmentKind(i, count, compact);
			float size = scaleByType(width, ratio, gap, kind);
			// The size is packed as length by width when compact and width by length otherwise, so
			// the long side follows the line.
			long size2 = compact ? AngleChecks.pack(size, width) : AngleChecks.pack(width, size);
			// position sums the earlier tile sizes, so each tile starts where the previous one
			// ended.
			long origin = offsetPoint(start, position, width, compact);
			ImageElement segment;
			applyTransition(segment = new ImageElement(origin, size2, border.getBorder(borderType, kind)), currentColor());
			result.add(segment);
			position += size;
		}

		return result;
	}

	/**
	 * Adds nothing when the colour already equals the default. Otherwise the tile gets a
	 * transition from the default colour to the border colour.
	 */
	private static void applyTransition(ImageElement segment, Color2 baseColor)
	{
		if (Color2.sameColor(baseColor, Color2.DEFAULT))
		{
			return;
		}

		ColorTransition transition = new ColorTransition(Color2.DEFAULT, baseColor);
		segment.prepare();
		segment.getTransitions().add(transition);
	}

	/**
	 * Shrinks the ratio so one middle tile fits the length left after the end tiles. For example,
	 * compact length 12, width 5 and ratio 3 leave 2, which is below 15, so the ratio becomes 0.4.
	 */
	private static float adjustRatio(float ratio, float length, float width, boolean compact)
	{
		int start = 0;
		if (compact)
		{
			start = 2;
		}

		float available = length - start * width;
		if (available < ratio * width)
		{
			ratio = available / width;
		}

		return ratio;
	}

	/**
	 * Compact runs use kind 0 for the first tile, 2 for the last and 1 in between. A single
	 * compact tile gets 0. Non-compact runs use kind 1 for every tile, so every tile is stretched.
	 */
	private static int segmentKind(int index, int count, boolean compact)
	{
		if (compact)
		{
			if (index == 0)
			{
				return 0;
			}

			if (index == count - 1)
			{
				return 2;
			}

			return 1;
		}

		return 1;
	}

	/**
	 * Middle tiles, kind 1, are width * ratio plus the spread gap; end tiles keep the plain width.
	 */
	private static float scaleByType(float width, float ratio, float gap, int kind)
	{
		switch (kind)
		{
			case 1:
				return width * ratio + gap;
		}

		return width;
	}

	/**
	 * Moves step along the line and half the width back across it, so each tile is centred on the
	 * line.
	 */
	private static long offsetPoint(long current, float step, float width, boolean compact)
	{
		if (compact)
		{
			return FixedPoint.pack(Float.intBitsToFloat((int)current) + step, FixedPoint.high(current) - width / 2.0F);
		}
		else
		{
			return FixedPoint.pack(Float.intBitsToFloat((int)current) - width / 2.0F, FixedPoint.high(current) + step);
		}
	}

	/**
	 * Counts the two end tiles, when present, plus as many width * ratio tiles as fit in the rest,
	 * truncated.
	 */
	private static int countSegments(float length, float width, float ratio, boolean endCaps)
	{
		int count = 0;
		if (endCaps)
		{
			count = 2;
		}

		return count + (int)((length - count * width) / (width * ratio));
	}

	/**
	 * Spreads the length left after the end tiles and whole middle tiles evenly over the middle
	 * tiles.
	 */
	private static float segmentLength(float length, float width, float ratio, boolean endCaps)
	{
		int count = 0;
		if (endCaps)
		{
			count = 2;
		}

		int gapCount = countSegments(length, width, ratio, endCaps) - count;

		return (length - count * width - gapCount * width * ratio) / gapCount;
	}

	/**
	 * Lays out the three palette colours with GAP entries between them, ordered by offset and by
	 * isReversedOrder, and returns the entry at the band index. The index must therefore be below
	 * 5.
	 */
	private BorderElement createStroke(int segment, float size, boolean offset)
	{
		Color2[] palette = colorTriple();
		Color2[] segments;

		if (offset)
		{
			segments = new Color2[] { palette[0], Color2.GAP, palette[1], Color2.GAP, palette[2] };
		}
		else
		{
			segments = new Color2[] { palette[2], Color2.GAP, palette[1], Color2.GAP, palette[0] };
		}

		if (isReversedOrder())
		{
			ArrayHelper2.reverseRange(segments, 0, segments.length);
		}

		return new BorderElement(segments[segment], size);
	}

	/**
	 * Puts the border colour in the slot for its hue band, with bands 85 wide, and fills the other
	 * slots with hue shifts in steps of 85. For example, hue 100 falls in the middle band and
	 * gives hue minus 85, the colour itself, and hue plus 85.
	 */
	private Color2[] colorTriple()
	{
		Color2[] result = new Color2[3];
		ColorHue hue = new ColorHue(currentColor());
		if (hue.getHue() < 85)
		{
			result[0] = currentColor();
			result[1] = ColorHue.shiftHue(currentColor(), 85);
			result[2] = ColorHue.shiftHue(currentColor(), 170);
		}
		else if (hue.getHue() < 170)
		{
			result[0] = ColorHue.shiftHue(currentColor(), -85);
			result[1] = currentColor();
			result[2] = ColorHue.shiftHue(currentColor(), 85);
		}
		else
		{
			result[0] = ColorHue.shiftHue(currentColor(), -170);
			result[1] = ColorHue.shiftHue(currentColor(), -85);
			result[2] = currentColor();
		}

		return result;
	}

	/**
	 * Same-shape pairs are checked first, so two shape-zero nodes are type 0 even if they are also
	 * peers. Next, direct peers give diagonals 6 and 7, reaching second along the outer chain
	 * gives 5, and along the right chain gives 4. Anything else throws.
	 */
	private static int classifyBorders(BorderNode first, BorderNode second)
	{
		if (first.isShapeOne() && second.isShapeOne())
			return 1;
		if (first.isShapeTwo() && second.isShapeTwo())
			return 2;
		if (first.isShapeThree() && second.isShapeThree())
			return 3;
		if (first.isShapeZero() && second.isShapeZero())
			return 0;

		if (first.getPeerA() == second)
			return 6;
		if (first.getPeerB() == second)
			return 7;

		{
			BorderNode current;
			current = first.getOuterNode();
			while (current != null && current != second)
			{
				current = current.getOuterNode();
			}

			if (current == second)
				return 5;
		}

		{
			BorderNode current;
			current = first.getRightNode();
			while (current != null && current != second)
			{
				current = current.getRightNode();
			}

			if (current == second)
				return 4;
		}

		throw new IllegalStateException("Border type is not detected.");
	}

	/**
	 * Style, width and colour always come from the first node: border F or G for diagonals, D for
	 * vertical types and B for the rest.
	 */
	private Border currentBorder()
	{
		if (this.borderType == 6)
		{
			return this.firstNode.getBorderF();
		}
		if (this.borderType == 7)
		{
			return this.firstNode.getBorderG();
		}
		if (isVerticalType())
		{
			return this.firstNode.getBorderD();
		}
		return this.firstNode.getBorderB();
	}

	/**
	 * An empty colour falls back to the default, which also makes applyTransition skip the tile.
	 */
	private Color2 currentColor()
	{
		Color2 color;
		if ((color = currentBorder().getColor()).isEmpty())
			return Color2.DEFAULT;
		return color;
	}

	private float currentBorderScale()
	{
		return (float)currentBorder().getScale();
	}

	/**
	 * Width handed to the dash pattern: the border width, a fixed 1, or the border scale,
	 * depending on style. Unlisted styles use the width.
	 */
	private float lineWidthFor()
	{
		switch (currentBorder().getLineStyle())
		{
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
			case 20:
			case 21:
			case 22:
			case 23:
				return currentBorder().getWidth();
			case 2:
			case 5:
				return 1;
			case 3:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
			case 25:
				return currentBorderScale();
			case 26:
			case 27:
				return 1;
			default:
				return currentBorder().getWidth();
		}
	}

	/**
	 * Only types 0 and 2 draw a shadow, and only when the border asks for one.
	 */
	private boolean hasShadow()
	{
		if (currentBorder().getShadow())
		{
			if (this.borderType == 0 || this.borderType == 2)
			{
				return true;
			}

		}

		return false;
	}

	/**
	 * Outer types run along X. They also choose compact tiling and the outer form of the special
	 * line styles.
	 */
	private boolean isOuterType()
	{
		return this.borderType == 3 || this.borderType == 0 || this.borderType == 4;
	}

	/**
	 * Vertical types run along Y, and startPoint, endPoint and currentBorder switch axis or border
	 * on this test.
	 */
	private boolean isVerticalType()
	{
		return this.borderType == 1 || this.borderType == 2 || this.borderType == 5;
	}

	/**
	 * Diagonals use shiftDiagonal and skip caps and end extension.
	 */
	private boolean isDiagonalType()
	{
		return this.borderType == 6 || this.borderType == 7;
	}

}
