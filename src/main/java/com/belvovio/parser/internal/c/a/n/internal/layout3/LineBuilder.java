/*
 * Groups layout elements into rows of items and keeps a row/item cursor that the walking methods
 * move and that PlacementPosition snapshots. insertItem is the main entry point. It scans rows
 * from the top with advanceLine and advanceItem, both of which skip placeholder items. The element
 * then either joins a row whose first real item shares its baseline (through insertIntoLine), gets
 * a new row opened above the first row lying below it, or is appended as a last row. Each
 * insertion grows the cached bounds, and saveState/restoreState leave the caller's cursor as it
 * was. Cleanup passes (removeGaps, removeSpaces) and computeScore work on the finished rows.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.core.document.text.internal.layout.SampleStatistics;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.engine.text.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.content.LinkAction;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.core.engine.text.internal.fonts.Font2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class LineBuilder
{
 /**
	 * container - lines and rows together
	 */
 private final List<List<Element2>> lines = new LinkedList<List<Element2>>();
	/**
	 * Cursor into lines; -1 means before the first row, or before the first item of the row, as
	 * set by resetPosition.
	 */
	private int lineIndex;
	private int itemIndex;
	/**
	 * Running bounding box of inserted elements. updateBounds grows it, computeBounds rebuilds it
	 * and flushBounds empties it.
	 */
	private Rectangle3 bounds = new Rectangle3();
	/**
	 * Holds the cursor pairs pushed by saveState, so saveState and restoreState calls must be
	 * paired; they may nest.
	 */
	private final Stack<Integer> savedIndices = new Stack<Integer>();

	private static final boolean DEBUG = false;
	private static final String SPACE = " ";
	private static final String NEWLINE = "\n";
	private static final float TOLERANCE = 0.15F;

	public LineBuilder() {
		resetPosition();
	}

	/**
	 * Drops every placeholder item, then any row left empty. It returns true only when a row was
	 * removed, not when placeholders alone were dropped. The decrement after each removal keeps
	 * the index on the element that slid into the freed slot.
	 */
	public boolean removeGaps() {

		boolean changes = false;
		int i = 0;

		while (i < getLineCount()) {

			List<Element2> row = lines.get(i);
			int j = 0;

			while (j < row.size()) {

				Element2 e = row.get(j);

				if (e instanceof PlaceholderSegment) {
					row.remove(j);
					j--;
				}
				j++;
			}
			if (row.size() == 0) {
				lines.remove(i);
				i--;
				changes = true;
			}
			i++;
		}
		return changes;
	}

	/**
	 * Pushes the line index before the item index so restoreState can pop them in reverse order.
	 */
	public void saveState() {
		savedIndices.push(Integer.valueOf(lineIndex));
		savedIndices.push(Integer.valueOf(itemIndex));
	}

	public void restoreState() {
		itemIndex = savedIndices.pop().intValue();
		lineIndex = savedIndices.pop().intValue();
	}

	public void addLine(final List<Element2> items) {
		lines.add(items);
	}

	public void append(Element2 e) {
		insertItem(e, false);
	}

	/**
	 * MergeDefault lets a text piece that would go to the end of a row merge into that row's last
	 * text piece instead.
	 */
	public void insertItem(Element2 e, boolean MergeDefault) {

		saveState();

		boolean inserted = false;

		// Scanning always starts from the top row, whatever the caller's cursor was.
		resetPosition();

		while (advanceLine() && !inserted) {

			// The row holds only placeholders, so there is no item to compare against.
			if (!advanceItem()) {

				inserted = addToCurrentLine(e);

			} else {

				Element2 current = lines.get(lineIndex).get(itemIndex);

				// The element belongs to another row when its origin Y is not within 0.15 of the
				// row's first real item and, unless strict baseline is set, its bounds Y is also
				// not within 1.5 of that item.
				if (!TextLayoutHelper.isEqualWithin(e.getOrigin().getY(), current.getOrigin().getY(),
						0.15000000596046448) && (Context.getInstance().getSettings()
								.isStrictBaseline()
						|| !TextLayoutHelper.isEqualWithin(e.getBounds().getY(),
								current.getBounds().getY(), 1.5))) {
					// A lower element moves on to the next row. One whose top is higher gets a new
					// row inserted before this one.
					if (!(e.getBounds().getY() < current.getBounds().getY())) {
						      continue;
					}
					List<Element2> newLine = new LinkedList<Element2>();
					newLine.add(e);
					lines.add(lineIndex, newLine);
					inserted = true;
				} else {
					// The last argument is true when either the row item or the new element is a
					// picture.
					insertIntoLine(e, MergeDefault,
							!(current instanceof PictureElement)
									? e instanceof PictureElement : true);
					inserted = true;
				}
			}
		}

		// No row took the element, so it becomes a new last row.
		if (!inserted) {
			startLine(e);
		}

		updateBounds(e);

		restoreState();
	}

	public void appendAll(List<Element2> items) {

		for (Element2 e : items) {
			append(e);
		}
	}

	/**
	 * Moves to the next row and puts the item cursor before its first item. On the last row it
	 * returns false and leaves the cursor unchanged.
	 */
	public boolean advanceLine() {

		boolean canAdvance = false;

		if (lineIndex < getLineCount() - 1) {

			canAdvance = true;
			lineIndex++;
			itemIndex = -1;
		}
		return canAdvance;
	}

	/**
	 * Moves itemIndex to the next non-placeholder item of the current row. When it returns false,
	 * itemIndex equals the row size. It does nothing while no row is selected.
	 */
	public boolean advanceItem() {

		boolean canAdvance = false;

		if (lineIndex != -1) {

			List<Element2> currentLine = getLineItems(lineIndex);

			itemIndex++;

			while (itemIndex < currentLine.size()) {

				Element2 item = currentLine.get(itemIndex);

				// Empty containers are replaced by placeholders.
				if (item instanceof ElementContainer && ((ElementContainer) item).getElementCount() == 0) {

					Element2 ph = new PlaceholderSegment();

					currentLine.set(itemIndex, ph);
					ph.initialize();
				}

				// Checks the item now at itemIndex, which may be the placeholder that was just
				// set.
				if (!ElementCaster.isInstance(currentPosition().getItem(),
						PlaceholderSegment.class)) {
					canAdvance = true;
					break;
				}

				itemIndex++;
			}
		}

		return canAdvance;
	}

	/**
	 * Finds the first row whose first item has the same origin Y as item and removes item from it
	 * with List.remove.
	 */
	public void removeItem(Element2 item) {

		List<Element2> curLine = null;
		int ss = 0;

		while (ss < getLineCount()) {
			curLine = lines.get(ss);

			if (FloatComparer.areEqual(item.getOrigin().getY(), curLine
					.get(0).getOrigin().getY())) {
				break;
			}

			ss++;
		}

		if (curLine != null) {
			curLine.remove(item);
		}
	}

	public void resetPosition() {
		lineIndex = -1;
		itemIndex = -1;
	}

	public void clear() {
		lines.clear();
	}

	/**
	 * Grows bounds to cover e on each side. Example: bounds at x 10 with width 20, and e spanning
	 * 5 to 25. The width becomes 20 + 10 - 5 = 25 and x becomes 5, so the right edge stays at 30.
	 */
	public void updateBounds(Element2 e) {

		if (bounds.isEmpty()) {
			e.getBounds().copyTo(bounds);
		} else {
			if (e.getBounds().getLeft() < bounds.getLeft()) {
				bounds.setWidth(
						bounds.getWidth() + bounds.getLeft() - e.getBounds().getLeft());
				bounds.setX(e.getBounds().getX());
			}
			if (e.getBounds().getRight() > bounds.getRight()) {
				bounds.setWidth(bounds.getWidth() + e.getBounds().getRight() - bounds.getRight());
			}
			if (e.getBounds().getTop() < bounds.getTop()) {
				bounds.setHeight(
						bounds.getHeight() + bounds.getTop() - e.getBounds().getTop());
				bounds.setY(e.getBounds().getY());
			}
			if (e.getBounds().getBottom() > bounds.getBottom()) {
				bounds.setHeight(bounds.getHeight() + e.getBounds().getBottom() - bounds.getBottom());
			}
		}
	}

	/**
	 * Rebuilds bounds from scratch as the union of all non-placeholder items, replacing what
	 * updateBounds accumulated. Items with empty bounds are skipped once a first rectangle exists.
	 */
	public void computeBounds() {

		Rectangle3 inner = new Rectangle3();

		for (List<Element2> listItem : lines) {

			for (Element2 segment : listItem) {

				if (!(segment instanceof PlaceholderSegment)) {

					if (inner.isEmpty()) {
						segment.getBounds().copyTo(inner);
					} else if (!segment.getBounds().isEmpty()) {
						Rectangle3.union(segment.getBounds().copy(), inner.copy())
								.copyTo(inner);
					}
				}
			}
		}

		inner.copyTo(bounds);
	}

	/**
	 * Walks rows and items from the end so removals never shift positions still to be visited. A
	 * single-space TextPiece is dropped only when its char metrics pass isValidFont, any item
	 * whose text is a newline is dropped, and rows left empty are removed.
	 */
	public boolean removeSpaces() {

		if (Context.getInstance().getSettings().isPreserveWhitespace()) {
			return false;
		}

		boolean changes = false;
		int i = getLineCount() - 1;

		while (i >= 0) {

			List<Element2> currentRow = getLineItems(i);
			int c = currentRow.size() - 1;

			while (c >= 0) {

				Element2 segment = currentRow.get(c);

				if ((" ".equals(segment.getText())
						&& segment instanceof TextPiece
						&& TextLayoutHelper.isValidFont(((TextPiece) segment)
								.getCharMetrics())) || "\n".equals(segment.getText())) {

					currentRow.remove(c);
				}

				c--;
			}

			if (currentRow.size() == 0) {
				lines.remove(i);
			} else {
				setLine(i, currentRow);
			}

			i--;
		}

		return changes;
	}

	public void startLine(Element2 e) {

		List<Element2> line = new LinkedList<Element2>();
		line.add(e);

		lines.add(line);
	}

	/**
	 * Called when the current row holds only placeholders. With exactly one row, e is added to it
	 * and true is returned. Otherwise the row is removed and lineIndex steps back, so the next
	 * advanceLine lands on the row that moved up, and false is returned.
	 */
	public boolean addToCurrentLine(Element2 e) {

		boolean isEqual = lines.size() == 1;

		if (isEqual) {

			lines.get(lineIndex).add(e);

		} else {
			lines.remove(lineIndex);
			lineIndex--;
		}

		return isEqual;
	}

	/**
	 * Starts at the first real item found by insertItem and walks forward with advanceItem,
	 * inserting e before the first item with a larger X. An element that is never placed in this
	 * loop goes to the end-of-row step.
	 */
	private void insertIntoLine(Element2 e, boolean MergeDefault,
			boolean isPictureMerge) {

		List<Element2> curLine = lines.get(lineIndex);
		boolean inserted = false;

		do {

			Element2 current = curLine.get(itemIndex);
			PositionGroup pos = ElementCaster.tryCast(current,
					PositionGroup.class);

			if (pos != null) {

				// For a group, e goes before the whole group as soon as any member lies to its
				// right.
				for (PlacementPosition p : (Iterable<PlacementPosition>) pos) {

					if (e.getOrigin().getX() < p.getItem().getOrigin()
							.getX()) {
						curLine.add(itemIndex, e);
						return;
					}
				}
			} else {

				if (e.getOrigin().getX() < current.getOrigin().getX()) {
					curLine.add(itemIndex, e);
					inserted = true;
					break;

				} else if (TextLayoutHelper.isNearlyEqual(
						e.getOrigin().getX(), current.getOrigin().getX())) {

					// Picture case: e is nudged right by 0.075 and the loop ends with inserted
					// still false, so e reaches the end-of-row step below.
					if (isPictureMerge) {
						// Shift by a small epsilon instead of dropping the element.
						PointF2 ttt = e.getOrigin().copy();
						ttt.setX(ttt.getX() + 0.075F);
						e.setOrigin(ttt.copy());

						break;
					} else if (current.getBounds().getHeight() < 1.0F
							&& e.getBounds().getHeight() / current.getBounds().getHeight() > 10.0F) {
						break;
					} else {
						// inserted is set even when canInsert refuses e; in that case e is placed
						// in no row.
						placeItem(e);
						inserted = true;
						break;
					}
				}
			}
		} while (advanceItem());

		if (!inserted) {

			boolean v = false;

			// When canMerge returns true it has already merged e into the row's last text piece,
			// so e itself is not added.
			if (MergeDefault) {

				Element2 last = curLine
						.get(curLine.size() - 1);
				TextPiece tp = ElementCaster.tryCast(last,
						TextPiece.class);
				TextPiece tp1 = ElementCaster.tryCast(e,
						TextPiece.class);

				if (tp != null && tp1 != null) {
					v = canMerge(tp, tp1);

				}

				if (v) {
					tp1.resetLayout();
				}
			}

			if (!v) {
				curLine.add(e);
			}
		}
	}

	/**
	 * Two null fonts match and a single null does not. Otherwise family name, style, exact size
	 * and decoration must all agree.
	 */
	public static boolean sameStyle(Font2 ts1, Font2 ts2) {

		if (ts1 == null || ts2 == null) {
			return ts1 == ts2;
		}
		return StringHelper.areEqual(ts1.getFamily().getName(),
				ts2.getFamily().getName()) && ts1.getStyle() == ts2.getStyle()
				&& ts1.getSize() == ts2.getSize() && ts1.getDecoration() == ts2.getDecoration();
	}

	/**
	 * Inflates a copy of l by a tenth of the font size, capped at 0.4 of l's width, or by 0.5 when
	 * there is no font, then tests overlap with r. Example: size 12 gives 1.2, but a width of 2
	 * caps it at 0.8.
	 */
	public static boolean isNear(Rectangle3 l, Rectangle3 r,
			Font2 ts) {

		Rectangle3 r1 = l.copy();
		float px = 0.5F;
		float py = 0.5F;

		if (ts != null) {
			px = py = ts.getSize() * 0.1F;

			if (py >= l.getWidth() * 0.4F) {
				px = py = l.getWidth() * 0.4F;
			}
		}
		r1.inflate(px, py);

		return r1.intersectsWith(r.copy());
	}

	/**
	 * Decides whether ss can join ts and, if so, performs ts.mergeWith(ss) before returning true.
	 * Settings veto first: merge mode 1 or preserved whitespace with grouping mode 0, and merge
	 * mode 0 with grouping mode 1, both return false.
	 */
	public boolean canMerge(TextPiece ts, TextPiece ss) {

		if ((Context.getInstance().getSettings().getMergeMode() == 1
				|| Context.getInstance().getSettings().isPreserveWhitespace()) && Context.getInstance().getSettings()
						.getGroupingMode() == 0) {
			return false;
		}

		if (Context.getInstance().getSettings().getMergeMode() == 0
				&& Context.getInstance().getSettings().getGroupingMode() == 1) {
			return false;
		}

		boolean merged = false;

		// Besides equal font, style id and font size, ss must start less than the font's merge gap
		// after ts ends. The pair is also refused when ts's padded box reaches ss but ss's padded
		// box does not reach ts.
		if (sameStyle(ts.getTextMetrics(), ss.getTextMetrics())
				&& ts.getStyleId() == ss.getStyleId()
				&& ss.getBounds().getLeft() - ts.getBounds().getRight() < TextLayoutHelper
						.getMergeGapThreshold(ts.getTextMetrics())
				&& !(isNear(ts.getBounds().copy(), ss.getBounds().copy(), ts.getTextMetrics())
						&& !isNear(ss.getBounds().copy(), ts.getBounds().copy(), ts.getTextMetrics()))
				&& FloatComparer.areEqual(ss.getFontSize(), ts.getFontSize())) {

			if (Context.getInstance().getSettings().getMergeMode() == 1
					&& Context.getInstance().getSettings().getGroupingMode() == 0) {

				if (!LinkAction.areEqual(ts.getHyperlink().getAction(), ss
						.getHyperlink().getAction())
						|| !FloatComparer.areEqual(ts.getCharSpacing(),
								ss.getCharSpacing())) {
					return false;
				}
			}

			// Merge mode 0 with grouping mode 0 never merges.
			if (Context.getInstance().getSettings().getMergeMode() == 0
					&& Context.getInstance().getSettings().getGroupingMode() == 0) {
				return false;
			}

			ts.mergeWith(ss);
			merged = true;
		}

		return merged;
	}

	public void placeItem(Element2 e) {
		insertSorted(e);
	}

	/**
	 * While e's X nearly equals that of the item at the cursor, e is pushed right by 0.01 and the
	 * cursor advances, so after two such items it sits 0.02 further right. If advanceItem runs off
	 * the row, itemIndex equals the row size and add appends.
	 */
	public void insertSorted(Element2 e) {

		if (canInsert(e)) {

			/* Шаг 1. Смещение элементов по оси X для правильной сортировки */
			do {
				if (!TextLayoutHelper.isNearlyEqual(e.getOrigin().getX(),
						currentPosition().getItem().getOrigin().getX())) {
					break;
				}

				PointF2 pt = new PointF2(e.getOrigin()
						.getX() + 0.01F, e.getOrigin()
								.getY());
				e.setOrigin(pt.copy());

			} while (advanceItem());

			/* Шаг 2. Вставка элементов с сохранением сортировки по оси X */
			lines.get(lineIndex).add(itemIndex, e);
		}
	}

	/**
	 * Refuses groupings, containers, and any element whose text matches the item at the cursor.
	 */
	public boolean canInsert(Element2 e) {

		if (e instanceof BasicTextGrouping) {
			return false;
		}

		if (e instanceof ElementContainer) {
			return false;
		}

		if (StringHelper.areEqual(
				currentPosition().getItem().getText(),
				e.getText())) {
			return false;
		}

		return true;
	}

	public List<Element2> getLineItems(int lineIndex) {
		return lines.get(lineIndex);
	}

	public void setLine(int lineIndex, List<Element2> items) {
		lines.set(lineIndex, items);
	}

	/**
	 * Returns a snapshot of the cursor; it does not follow later moves.
	 */
	public PlacementPosition currentPosition() {
		return new PlacementPosition(lineIndex, itemIndex, this);
	}

	public int getLineCount() {
		return lines.size();
	}

	/*
	 * Computes the bounds from all items when they are still empty.
	 */
	public Rectangle3 computeLayoutBounds() {

		if (bounds.isEmpty()) {

			// The walk uses the shared cursor, and advanceItem may swap empty containers for
			// placeholders, so the cursor is saved and restored around it.
			saveState();
			resetPosition();

			while (advanceLine()) {

				while (advanceItem()) {

					updateBounds(currentPosition().getItem());
				}
			}

			restoreState();
		}

		return bounds;
	}

	/**
	 * Copies the empty rectangle into bounds so the next updateBounds or computeLayoutBounds
	 * starts afresh.
	 */
	public void flushBounds() {
		Rectangle3.EMPTY.copyTo(bounds);
	}

	/**
	 * Gathers normalizedDistance between neighbouring items of each row, ignoring distances of 1.0
	 * or more. It returns the mean plus 1.8 standard deviations, or 0 when nothing qualifies.
	 * Example: distances 0.2 and 0.4 give a mean of 0.3; with a deviation of 0.1 the score is
	 * 0.48.
	 */
	public double computeScore() {

		List<Double> distances = new LinkedList<Double>();

		for (int i = 0; i < getLineCount(); i++) {

			List<Element2> line = lines.get(i);

			if (line.size() > 1) {

				for (int j = 1; j < line.size(); j++) {

					Element2 segment1 = line.get(j - 1);
					Element2 segment2 = line.get(j);

					double distance = TextLayoutHelper.normalizedDistance(segment1, segment2);

					if (distance < 1.0D) {
						distances.add(Double.valueOf(distance));
					}
				}
			}
		}

		double m = 0.0D;
		double s = 0.0D;

		if (distances.size() != 0) {

			double[] mean = new double[] { 0.0D };
			double[] stdDev = new double[] { 0.0D };

			SampleStatistics.computeMeanAndStdDev(distances, mean, stdDev);

			m = mean[0];
			s = stdDev[0];
		}

		return m + 1.8F * s;
	}
}
