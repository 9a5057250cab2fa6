/*
 * Snapshots every node of a source iterator as cloned navigators, sorts them with
 * NavigatorComparer and removes neighbouring entries that wrap the same underlying node. It then
 * serves the list by position. Copies share the list but keep their own position.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.system.collections.ArrayList;

class DistinctSortedEnumerator extends BaseIterator {
	private ArrayList items = new ArrayList();

	public DistinctSortedEnumerator(BaseIterator source) {
		super(source, 0);

		while (source.moveNext()) {
			this.items.addItem(source.getCurrent().cloneNavigator());
		}

		if (this.items.size() != 0) {
			NodeNavigator first = (NodeNavigator) this.items.get_Item(0);
			this.items.sort(NavigatorComparer.INSTANCE);

			// drop adjacent entries that refer to the same node
			for (int i = 1; i < this.items.size(); ++i) {
				NodeNavigator left = (NodeNavigator) this.items.get_Item(i);
				IndexedNavigator iLeft = left instanceof IndexedNavigator ? (IndexedNavigator) left : null;
				IndexedNavigator iRight = first instanceof IndexedNavigator ? (IndexedNavigator) first : null;
				// Only two IndexedNavigator entries over the same node count as duplicates; any
				// other entry is kept and becomes the new comparison entry.
				if (iLeft == null || iRight == null || iRight.getNode() != iLeft.getNode()) {
					first = left;
					continue;
				}

				// Decrementing i makes the loop re-examine this index, which now holds the
				// following entry.
				this.items.removeAt(i--);
			}

		}
	}

	public DistinctSortedEnumerator(DistinctSortedEnumerator copy) {
		super(copy);
		this.items = copy.items;
		this.setCurrentPosition(copy.getCurrentPosition());
	}

	@Override
	public NodeIterator copy() {
		return new DistinctSortedEnumerator(this);
	}

	@Override
	public boolean moveNextCore() {
		// position 0 is the initial state, position 1 is the first item
		return this.getCurrentPosition() < this.items.size();
	}

	@Override
	public NodeNavigator getCurrent() {
		// Before the first move the inherited navigator is returned instead of a list item.
		return this.getCurrentPosition() == 0 ? this.navigator : (NodeNavigator) this.items.get_Item(this.getCurrentPosition() - 1);
	}

	@Override
	public int size() {
		return this.items.size();
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
