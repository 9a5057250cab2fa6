/*
 * Holds PlacementPositions in a sortable list and acts as its own iterator. iterator() re-sorts if
 * needed, resets the shared state and returns this object, so only one traversal runs at a time,
 * and a nested loop over the same list restarts the outer one. Traversal via hasNext/next skips
 * placeholder items and replaces empty containers with placeholders along the way. A second style,
 * startTraversal with moveNext and getCurrentPosition, runs through a SortedCursor. Order comes
 * from PlanePointerComparer by sort mode and direction.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.core.engine.text.system.collections.ArrayList;
import com.belvovio.parser.internal.core.engine.text.system.collections.IEnumerable;
import com.belvovio.parser.internal.core.engine.text.system.collections.IEnumerator;

import java.util.Comparator;
import java.util.Iterator;

public class PlacementPositionList implements Layoutable, IEnumerable<PlacementPosition>, IEnumerator
{
	public PlacementPositionList() {
		this.sorted = false;
	}

	public PlacementPositionList(int sortMode, boolean descending) {
		this.sortMode = sortMode;
		this.descending = descending;
		this.sorted = false;
	}

	private final ArrayList items = new ArrayList();

	public void clear() {
		this.sorted = false;
		this.items.clear();
	}

	/**
	 * True when any non-placeholder item is a Row2.
	 */
	public boolean hasSpecialItem() {

		boolean returnResult = false;
		Iterator<PlacementPosition> pep = iterator();

		while (pep.hasNext()) {

			if (pep.next().getItem() instanceof Row2) {

				returnResult = true;
				break;
			}
		}

		return returnResult;
	}

	/**
	 * Mean normalizedLeftDistance from each non-placeholder item to right; an empty list returns
	 * positive infinity. Example: distances 1 and 3 give 2.
	 */
	public double averageDistance(final Element2 right) {

		final double[] result = { 0.0 };
		final float[] count = { 0F };

		for (PlacementPosition p : this) {

			count[0]++;
			result[0] += TextLayoutHelper.normalizedLeftDistance(p.getItem(), right);
		}

		return count[0] == 0f ? Double.POSITIVE_INFINITY : result[0] / count[0];
	}

	@Override
	public IEnumerator<PlacementPosition> iterator() {

		IEnumerator<PlacementPosition> iteratorReturnResult = this;

		iteratorReturnResult.reset();
		enumerator.reset();

		return iteratorReturnResult;
	}

	/**
	 * Returns this same object with startTraversal already run.
	 */
	public Layoutable toEnumerable() {

		Layoutable enumerableReturnResult = this;

		enumerableReturnResult.startTraversal();

		return enumerableReturnResult;
	}

	public boolean isEmpty() {
		return items.size() == 0;
	}

	/**
	 * Every non-placeholder position returned gets its item replaced by a placeholder.
	 */
	public void initAll() {
		for (PlacementPosition pp : this) {
			pp.initEmpty();
		}
	}

	public void add(PlacementPosition item) {
		this.items.add(item);
		this.sorted = false;
	}

	/**
	 * Removes from this list each position held by list, walking list from its end.
	 */
	public void addAll(PlacementPositionList list) {

		for (int i = list.size() - 1; i >= 0; i--) {
			removePosition((PlacementPosition) list.items.get(i));
		}
	}

	public void removePosition(PlacementPosition placementItem) {

		int index = this.items.indexOf(placementItem);
		if (index != -1) {
			this.items.remove(index);
		}
	}

	public void removeAt(int index) {
		this.items.remove(index);
	}

	/**
	 * Union of item bounds, skipping placeholders. It reads positions directly, so empty
	 * containers are not swapped. An empty list gives an empty rectangle.
	 */
	public Rectangle3 getBounds() {

		Rectangle3 r = new Rectangle3();

		for (int i = 0; i < size(); i++) {

			if (get(i).getItem() instanceof PlaceholderSegment) {
				continue;
			}

			if (r.isEmpty()) {
				get(i).getItem().getBounds().copyTo(r);
			} else {
				Rectangle3.union(r.copy(), get(i).getItem().getBounds().copy()).copyTo(r);
			}
		}

		return r;
	}

	public void insertFirst(PlacementPosition item) {
		this.items.add(0, item);
		this.sorted = false;

	}

	public boolean contains(PlacementPosition item) {
		return this.items.contains(item);
	}

	/**
	 * Stops at the first position whose indices no longer fit its builder.
	 */
	public boolean allValid() {

		boolean allValid = true;

		for (int i = 0; i < size(); i++) {

			if (!get(i).isValid()) {
				allValid = false;
				break;
			}
		}

		return allValid;
	}

	/**
	 * Walks backwards so removals leave earlier indices valid. When anything is removed,
	 * enumerator and cursor are dropped, so traversal must restart through iterator() or
	 * startTraversal().
	 */
	public void retainAll(PlacementPositionList list) {

		boolean listIsDirty = false;

		for (int i = this.items.size() - 1; i >= 0; i--) {

			if (!list.items.contains(get(i))) {

				listIsDirty = true;
				this.items.remove(i);
			}
		}

		if (listIsDirty) {

			this.enumerator = null;
			this.cursor = null;
		}

	}

	/**
	 * Appends the positions of list not already held, as items.contains judges them, and returns
	 * whether any were added; a null list adds nothing.
	 */
	public boolean addMissing(PlacementPositionList list) {
		if (list == null)
			return false;

		boolean listIsDirty = false;

		for (int i = 0; i < list.items.size(); i++) {

			if (!this.items.contains(list.get(i))) {
				add(list.get(i));
				listIsDirty = true;
			}
		}

		return listIsDirty;
	}

	public boolean tryAdd(PlacementPosition pp) {

		if (!this.items.contains(pp)) {

			add(pp);
			return true;
		}

		return false;
	}

	/**
	 * Every add clears sorted, so the next reset or ensureSorted sorts again.
	 */
	private boolean sorted = false;
	private int sortMode = 0;
	private boolean descending = false;
	private IEnumerator<PlacementPosition> enumerator;
	private SortedCursor cursor;
	/**
	 * A position found by hasNext but not yet taken by next.
	 */
	private PlacementPosition pending;

	/**
	 * Sorts if needed and restarts the raw enumeration, discarding any pending position.
	 */
	@Override
	public void reset() {
		ensureSorted();

		this.pending = null;
		this.enumerator = items.iterator();
		this.enumerator.reset();
	}

	/**
	 * Sets sort mode 0 and builds the cursor; moveNext, hasCurrentPosition, getCurrentPosition and
	 * peek need this to have run.
	 */
	@Override
	public void startTraversal() {
		this.sortMode = 0;

		ensureSorted();
		this.cursor = new SortedCursor(iterator());
	}

	@Override
	public PlacementPosition getCurrentPosition() {
		return this.cursor.current();
	}

	/**
	 * Skips placeholder positions and holds the next one until it is taken.
	 */
	@Override
	public boolean hasNext() {

		if (this.pending != null) {
			return true;
		}

		// Each position passed here has initIfEmpty called on it, which can change the builder's
		// row.
		while (this.enumerator.hasNext()) {
			PlacementPosition next = this.enumerator.next();
			next.initIfEmpty();

			if (!(next.getItem() instanceof PlaceholderSegment)) {
				this.pending = next;
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean moveNext() {
		return this.cursor.advance();
	}

	@Override
	public boolean hasCurrentPosition() {
		return this.cursor.hasCurrent();
	}

	/**
	 * Re-sorts only when the list is unsorted or the mode or direction changes, and drops the
	 * iteration state in that case.
	 */
	public void setSortMode(int sortMode, boolean descending) {

		if (!this.sorted || this.sortMode != sortMode || this.descending != descending) {

			this.sortMode = sortMode;
			this.descending = descending;

			this.enumerator = null;
			this.cursor = null;

			this.sorted = false;
			ensureSorted();
		}
	}

	public void sortBy(int sortMode) {
		setSortMode(sortMode, false);
	}

	public void ensureSorted() {

		if (!this.sorted) {

			Comparator<PlacementPosition> comparerReturnResult = null;

			if (this.descending) {
				comparerReturnResult = PlanePointerComparer.getReverseComparer(this.sortMode);
			} else {
				comparerReturnResult = PlanePointerComparer.getComparer(this.sortMode);
			}

			// If the sort throws the library exception, sorted stays false, so the next call tries
			// again.
			try {
				this.items.sort(comparerReturnResult);
				this.sorted = true;
			} catch (com.belvovio.parser.internal.core.engine.text.system.exceptions.Exception e) {
			}
		}
	}

	/**
	 * Returns the held-back position first. Without a preceding hasNext it takes the raw next
	 * position, which may be a placeholder.
	 */
	public PlacementPosition nextItem() {
		PlacementPosition next = this.pending;
		this.pending = null;
		return next != null ? next : this.enumerator.next();
	}

	public PlacementPosition peek() {
		return this.cursor.current();
	}

	public int size() {
		return this.items.size();
	}

	/**
	 * Returns null instead of throwing for an out-of-range index.
	 */
	public PlacementPosition get(int index) {
		if (index < size() && index >= 0) {
			return (PlacementPosition) this.items.get(index);
		} else {
			return null;
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return nextItem();
	}
}
