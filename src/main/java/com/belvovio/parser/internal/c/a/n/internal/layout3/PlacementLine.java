/*
 * Wraps a single row of layout elements, held in the container's lineBuilder as row 0, and exposes
 * it by item index. Text pieces added through addElement are moved onto the Y of the first text
 * piece added. lineAt, getOrigin and computeMargin require at most one row and throw otherwise.
 * computeAverageHeight returns the item count of that row, or 0. The line's measures
 * (getMeanValue, getMaxValue, layout) are folded from its items.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.engine.text.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.core.engine.text.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.engine.text.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.List;

public class PlacementLine extends ElementContainer
{
	/**
	 * Y of the first text piece added; UNSET until then.
	 */
	private float referenceY = -1f;
	private static final float UNSET = -1f;

	public PlacementLine() {
	}

	/**
	 * The given list itself becomes row 0, so changes to that list show here.
	 */
	public PlacementLine(List<Element2> initialList) {
		lineBuilder.addLine(initialList);
	}

	/**
	 * Copies another line item by item through addElement, so its text pieces are re-aligned to
	 * this line's reference Y.
	 */
	public PlacementLine(Element2 initialItem) {
		PlacementLine other = ElementCaster.tryCast(initialItem, PlacementLine.class);
		if (other != null)
			for (int i = 0; i < other.computeAverageHeight(); i++)
				addElement(other.lineAt(i));
		else
			addElement(initialItem);
	}

	/**
	 * Positions always address row 0 of the builder.
	 */
	public PlacementPosition positionAt(int idx) {
		return new PlacementPosition(0, idx, lineBuilder);
	}

	@Override
	public boolean addElement(Element2 difItem) {

		TextPiece fp = ElementCaster.tryCast(difItem, TextPiece.class);

		if (fp != null) {
			alignToReference(fp);
		}

		return super.addElement(difItem);
	}

	// The first text piece fixes the line's Y; later pieces are moved onto it.
	private final void alignToReference(TextPiece fp) {

		if (FloatComparer.areEqual(referenceY, UNSET)) {
			referenceY = fp.getOrigin().getY();
		} else if (fp.getOrigin().getY() != referenceY) {
			fp.setOrigin(new PointF2(fp.getOrigin().getX(), referenceY));
		}
	}

	/**
	 * Shifts every item's origin by pf.
	 */
	public void offsetBy(PointF2 pf) {
		for (int i = 0; i < computeAverageHeight(); i++) {
			PointF2 t1 = lineAt(i).getOrigin().copy();
			lineAt(i).setOrigin(new PointF2(t1.getX() + pf.getX(), t1.getY() + pf.getY()));
		}
	}

	/**
	 * Averages over n item means and n-1 neighbour distances, hence the divisor 2n-1. Example:
	 * three items give five terms divided by 5; an empty line gives 0.
	 */
	@Override
	public float getMeanValue() {
		final float[] meanValue = new float[1];
		meanValue[0] = computeAverageHeight() > 0 ? lineAt(computeAverageHeight() - 1).getMeanValue() : 0f;

		for (int i = 0; i < computeAverageHeight() - 1; i++) {
			final int index = i;

			meanValue[0] = meanValue[0] + (float) TextLayoutHelper.normalizedDistance(lineAt(index), lineAt(index + 1))
					+ lineAt(index).getMeanValue();
		}

		return computeAverageHeight() > 0 ? meanValue[0] / (2 * computeAverageHeight() - 1) : 0.0F;
	}

	/**
	 * Throws InvalidOperationException when the line has no row or li is outside the row. More
	 * than one row makes computeMargin throw ArgumentException first.
	 */
	public Element2 lineAt(int li) {
		if (computeMargin() == 1) {
			if (li < 0 || li >= lineBuilder.getLineItems(0).size()) {
				throw new InvalidOperationException(
						"Please report exception. Index of PlacementLine is invalid.");
			}
			return lineBuilder.getLineItems(0).get(li);
		}
		throw new InvalidOperationException(
				"Please report exception. Referenced empty placement Line instance.");
	}

	/**
	 * Compares items by reference, not with equals.
	 */
	public boolean contains(final Element2 item) {
		boolean isSame = false;
		Iterator<PlacementPosition> it = iterator();

		while (it.hasNext()) {

			PlacementPosition pp = it.next();

			if (pp.getItem() == item) {
				isSame = true;
				break;
			}
		}
		return isSame;
	}

	/**
	 * Returns the tallest measured text height among text pieces, looking one level into
	 * PositionGroup members and their adjacent positions; 0 when there is none.
	 */
	public float layout() {
		float[] textHeight = new float[] { 0.0F };

		for (PlacementPosition pp : this) {
			TextPiece piece = ElementCaster.tryCast(pp.getItem(), TextPiece.class);

			if (piece != null) {
				textHeight[0] = FloatMath.max(textHeight[0],
						piece.getTextMetrics().measureString(piece.getText()).getHeight());

			}

			else {
				PositionGroup adjacentGroup = ElementCaster.tryCast(pp.getItem(), PositionGroup.class);

				if (adjacentGroup != null) {

					Iterator it = adjacentGroup.iterator();
					while (it.hasNext()) {
						textHeight[0] = maxExtent(textHeight[0], (PlacementPosition) it.next());
					}

					Iterator it1 = adjacentGroup.getAdjacentPositions().iterator();
					while (it1.hasNext()) {
						textHeight[0] = maxExtent(textHeight[0], (PlacementPosition) it1.next());
					}
				}

			}
		}

		return textHeight[0];
	}

	/**
	 * Keeps textHeight unless p holds a taller text piece.
	 */
	private static final float maxExtent(float textHeight, PlacementPosition p) {
		TextPiece piece = ElementCaster.tryCast(p.getItem(), TextPiece.class);
		if (piece != null) {
			textHeight = FloatMath.max(textHeight,
					piece.getTextMetrics().measureString(piece.getText()).getHeight());

		}
		return textHeight;
	}

	/**
	 * Sum of the items' max values.
	 */
	@Override
	public float getMaxValue() {
		final float[] maxValue = new float[1];

		for (PlacementPosition pp : this)
			maxValue[0] += pp.getItem().getMaxValue();

		return maxValue[0];
	}

	/**
	 * Returns the row count when it is 0 or 1, and throws for more rows.
	 */
	public int computeMargin() {
		if (super.getLineCount() <= 1)
			return super.getLineCount();
		throw new ArgumentException(
				"Please report exception. PlacementLine contains more than one line.");
	}

	/**
	 * Throws for an empty line, through lineAt.
	 */
	@Override
	public PointF2 getOrigin() {
		return lineAt(0).getOrigin();
	}

	@Override
	public void setOrigin(final PointF2 dest) {
		super.setOrigin(dest.copy());
	}

	/**
	 * Item count of the single row, or 0 when the builder has no row or several.
	 */
	public int computeAverageHeight() {
		return lineBuilder.getLineCount() == 1
				? lineBuilder.getLineItems(0).size() : 0;
	}
}
