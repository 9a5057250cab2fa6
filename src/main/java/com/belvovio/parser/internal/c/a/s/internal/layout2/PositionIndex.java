/*
 * Keeps entries that each hold a position, a value and a list of Position2 elements, newest first.
 * It tracks indices to the lowest position, highest position and lowest value, plus a current
 * index used for element lookup and stepping. add appends entries in call order and updates those
 * indices. swapEntries sets the list aside and rebuildIndex merges it back, optionally making the
 * entry at a saved anchor position current. advance steps the current index only across contiguous
 * positions.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;

public class PositionIndex {
    private List<Entry> entries = new List();
    /**
     * Filled by swapEntries and drained by rebuildIndex, which can stop early and leave entries
     * here.
     */
    private List<Entry> previousEntries = new List();

    private int minPosIndex;
    /**
     * -1 until the first add; all four indices point into entries, and swapEntries does not reset
     * them.
     */
    private int minValueIndex = -1;
    private int maxPosIndex;
    private int currentIndex;
    private int anchor;

    /**
     * The first entry sets every index to 0. A later entry becomes min-value, and current, only if
     * strictly lower, so ties keep the earlier one. Order is not sorted: positions added as 5, 3,
     * 8 give minPosIndex 1 and maxPosIndex 2.
     */
    public final void add(int position, double value) {
        this.entries.addItem(new Entry(position, value));
        if (this.entries.size() == 1) {
            this.minPosIndex = 0;
            this.minValueIndex = 0;
            this.maxPosIndex = 0;
            this.currentIndex = 0;
        } else {
            if (value < this.entries.get_Item(this.minValueIndex).getValue()) {
                this.minValueIndex = this.entries.size() - 1;
                this.currentIndex = this.minValueIndex;
            }

            if (position < this.entries.get_Item(this.minPosIndex).getPosition()) {
                this.minPosIndex = this.entries.size() - 1;
            }
            if (position > this.entries.get_Item(this.maxPosIndex).getPosition()) {
                this.maxPosIndex = this.entries.size() - 1;
            }
        }
    }

    /**
     * With keepAnchor the anchor is the position of the lowest-value entry. rebuildIndex later
     * reads min and max positions from the new list through the unchanged indices, so entries are
     * expected to be added again first.
     */
    public final void swapEntries(boolean keepAnchor) {
        if (keepAnchor) {
            this.anchor = getPositionAtMinValue();
        } else {
            this.anchor = 0;
        }
        this.previousEntries = this.entries;
        this.entries = new List();
    }

    /**
     * Merges set-aside entries in order. One below the current minimum goes to the front and every
     * index shifts by one; one above the maximum is appended and becomes the maximum. Any other
     * must match a position found by a forward scan resuming where the last stopped, and replaces
     * that entry; the first mismatch ends the merge.
     */
    public final void rebuildIndex() {
        int i = 0;
        while (this.previousEntries.size() > 0) {
            Entry entry = this.previousEntries.get_Item(0);
            this.previousEntries.removeAt(0);
            if (entry.getPosition() < getMinPosition()) {
                this.entries.insertItem(0, entry);
                this.minPosIndex = 0;
                this.minValueIndex += 1;
                this.maxPosIndex += 1;
                this.currentIndex += 1;
            } else if (entry.getPosition() > getMaxPosition()) {
                this.entries.insertItem(this.entries.size(), entry);
                this.maxPosIndex = (this.entries.size() - 1);
                i = this.maxPosIndex;
            } else {
                while (i < this.maxPosIndex && getPosition(i) < entry.getPosition()) {
                    i++;
                }
                if (getPosition(i) != entry.getPosition()) {
                    return;
                }
                this.entries.set_Item(i, entry);
            }
            // Without an anchor, a strictly lower value makes the entry min-value and current;
            // with an anchor, only the entry at that position does, whatever its value.
            if (((this.anchor == 0) && (getValue(this.minValueIndex) > entry.getValue())) || ((this.anchor != 0) && (entry.getPosition() == this.anchor))) {
                this.minValueIndex = i;
                this.currentIndex = this.minValueIndex;
            }
        }
    }

    public final void setElement(Position2 element, int index) {
        // Inserts at the front, so the newest element becomes that entry's element 0.
        this.entries.get_Item(index).addElement(element);
    }

    public final int getMinPosition() {
        return getPosition(this.minPosIndex);
    }

    public final int getPositionAtMinValue() {
        return getPosition(this.minValueIndex);
    }

    public final int getMaxPosition() {
        return getPosition(this.maxPosIndex);
    }

    public final int getCurrentPosition() {
        return getPosition(this.currentIndex);
    }

    public final int getPosition(int index) {
        return this.entries.get_Item(index).getPosition();
    }

    public final double getValue(int index) {
        return this.entries.get_Item(index).getValue();
    }

    public final Position2 getElement(int index) {
        // Reads from the current entry; index selects among its elements, not among entries.
        return this.entries.get_Item(this.currentIndex).getElement(index);
    }

    /**
     * Steps only if the target stays within the position range and the entry delta places away has
     * exactly the position delta higher. With positions 3, 4, 5 and current 3, advance(2) moves to
     * 5 and returns 2; with 3, 4, 6 it returns 0 and stays.
     */
    public final int advance(int delta) {
        if ((delta >= getMinPosition() - getCurrentPosition()) && (delta <= getMaxPosition() - getCurrentPosition()) &&

                (getPosition(this.currentIndex + delta) == getCurrentPosition() + delta)) {
            this.currentIndex += delta;
            return delta;
        }
        return 0;
    }

    private static class Entry {
        private int position;
        private double value;
        private com.belvovio.parser.internal.drawing5.Collections.Generic.List<Position2> elements;

        public Entry(int position, double value) {
            this.position = position;
            this.value = value;
            this.elements = new List(position);
        }

        public final int getPosition() {
            return this.position;
        }

        public final double getValue() {
            return this.value;
        }

        public final void addElement(Position2 element) {
            this.elements.insertItem(0, element);
        }

        public final Position2 getElement(int index) {
            return this.elements.get_Item(index);
        }
    }
}
