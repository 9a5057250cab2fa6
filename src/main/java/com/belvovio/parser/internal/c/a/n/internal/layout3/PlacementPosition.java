/*
 * Addresses one item of a LineBuilder by row and item index, and reads or replaces that item
 * through the builder. The indices are fixed at construction, so after rows or items are inserted
 * or removed the position may point at a different item or fall out of range. isValid checks this
 * before getItem or setItem. Equality uses builder identity plus both indices.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.core.engine.text.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.engine.text.system.exceptions.ArgumentException;

/**
 * A class that represents a position inside a layout line list.
 */
public class PlacementPosition {
	/**
	 * A null parent throws ArgumentException.
	 */
	public PlacementPosition(int lineIndex, int itemIndex, LineBuilder parent) {

		if (parent == null)
			throw new ArgumentException("parent");

		this.lineIndex = lineIndex;
		this.itemIndex = itemIndex;
		this.parent = parent;
	}

	private int lineIndex = NONE;
	private int itemIndex = NONE;
	private LineBuilder parent;

	private static final int NONE = -1;

	/**
	 * Replaces the addressed item with an initialized placeholder.
	 */
	public void initEmpty() {
		setItem(new PlaceholderSegment());
		getItem().initialize();
	}

	/**
	 * Does the same replacement, but only for a container with no elements.
	 */
	public void initIfEmpty() {

		if (getItem() instanceof ElementContainer) {
			if (((ElementContainer) getItem()).getElementCount() == 0)
				initEmpty();
		}

	}

	public boolean isValid() {

		if (!isIndexValid())
			return false;

		// On top of the row check, the item index must fall within the row.
		if (itemIndex < 0 || itemIndex >= parent.getLineItems(lineIndex).size())
			return false;

		return true;
	}

	public boolean isIndexValid() {

		if (lineIndex < 0 || lineIndex >= parent.getLineCount())
			return false;

		return true;
	}

	public Element2 getItem() {
		return parent.getLineItems(lineIndex).get(itemIndex);
	}

	public void setItem(Element2 v) {
		parent.getLineItems(lineIndex).set(itemIndex, v);
	}

	/**
	 * Builds a new PlacementLine whose row is this position's row list itself.
	 */
	public PlacementLine toPlacementLine() {
		return new PlacementLine(parent.getLineItems(lineIndex));
	}

	/**
	 * Two positions are equal when they share the same builder instance and both indices; any
	 * non-position yields false.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;

		if (AnnotationTypes.referenceEquals(ElementCaster.tryCast(obj, PlacementPosition.class),
				null))
			return false;

		PlacementPosition p = ElementCaster.tryCast(obj, PlacementPosition.class);

		if (p == null)
			return false;

		return parent == p.parent && getLineIndex() == p.getLineIndex()
				&& getItemIndex() == p.getItemIndex();
	}

	@Override
	public int hashCode() {
		// Combines the same three values equals compares, so equal positions hash alike.
		return IntFormatter.getHashCode(getLineIndex())
				^ IntFormatter.getHashCode(getItemIndex()) ^ parent.hashCode();
	}

	/**
	 * Null-tolerant: two nulls are equal.
	 */
	public static boolean equalPositions(PlacementPosition pp1,
			PlacementPosition pp2) {
		if (pp1 == null)
			return pp2 == null;
		return pp1.equals(pp2);
	}

	public static boolean notEqualPositions(PlacementPosition pp1,
			PlacementPosition pp2) {
		return !equalPositions(pp1, pp2);
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public int getItemIndex() {
		return itemIndex;
	}
}
