/*
 * List of ResultGroup objects, each holding ResultEntry items, searched and updated in list order
 * while empty groups are dropped.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

class ResultList extends ArrayList {
	// empty groups met on the way are removed
	ResultGroup findByIndex(int index) {
		for (int i = 0; i < this.size(); ++i) {
			ResultGroup group = (ResultGroup) this.get(i);
			if (group.size() == 0) {
				// remove(i--) keeps the loop on the element that moved into slot i; groups are
				// matched by their first entry's index.
				this.remove(i--);
			} else if (((ResultEntry) group.get(0)).index == index) {
				return group;
			}
		}

		return null;
	}

	void applyToAll(int index, IndexRange range) {
		for (int i = 0; i < this.size(); ++i) {
			ResultGroup group = (ResultGroup) this.get(i);
			if (group.size() == 0) {
				this.remove(i--);
			} else {
				group.apply(range, index);
				// Stops once the range has become the single value after index, e.g. index 5 stops
				// at first = last = 6.
				if (range.first == index + 1 && range.last == range.first) {
					break;
				}
			}
		}

	}

	// stops at the first group that handles the range
	void applyRange(int start, int end, ResultHandler handler) {
		for (int i = 0; i < this.size(); ++i) {
			ResultGroup group = (ResultGroup) this.get(i);
			if (group.applyRange(start, end, handler)) {
				break;
			}
		}

	}

	void applyWith(IndexRange range, ResultHandler handler) {
		for (int i = 0; i < this.size(); ++i) {
			ResultGroup group = (ResultGroup) this.get(i);
			group.applyWith(range, handler);
			if (group.size() == 0) {
				this.remove(i--);
			}
		}

	}
}
