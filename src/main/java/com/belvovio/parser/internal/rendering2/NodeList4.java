/*
 * A growable list of MathAlignment values that stores deep clones on every insert, so the caller's
 * object is never the stored one. It can be copied, read by index, and resized with setCount.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;

import java.util.ArrayList;

final class NodeList4
{
    private ArrayList<MathAlignment> items;
    
    final NodeList4 copy() {
        final NodeList4 result = new NodeList4();
        for (int i = 0; i < this.items.size(); ++i) {
            // Each element is cloned here, and addCopies clones it once more before storing.
            result.addCopies(this.get(i).deepClone(), 1);
        }
        return result;
    }
    
    final void add(final MathAlignment item) {
        this.addCopies(item, 1);
    }
    
    final void addCopies(final MathAlignment item, final int n) {
        for (int i = 0; i < n; ++i) {
            // Each of the n copies is a separate deepClone.
            ListHelper.add(this.items, item.deepClone());
        }
    }
    
    private void removeAt(final int n) {
        this.items.remove(n);
    }
    
    private void removeLast() {
        this.removeAt(this.items.size() - 1);
    }
    
    // Trims or pads the list with new alignments to the given size
    final void setCount(final int n) {
        // For 5 items and n = 3, the difference is 2 and two items are removed from the end. For n
        // = 7, the loop runs for j = -2 and -1, adding two new alignments.
        final int difference = this.items.size() - n;
        if (difference > 0) {
            for (int i = 0; i < difference; ++i) {
                this.removeLast();
            }
        }
        else if (difference < 0) {
            for (int j = difference; j < 0; ++j) {
                this.addCopies(new MathAlignment(), 1);
            }
        }
    }
    
    final MathAlignment get(final int n) {
        // The stored instance is returned directly, not a clone, so changes made through it affect
        // the list.
        return this.items.get(n);
    }
    
    final int getCount() {
        return this.items.size();
    }
    
    NodeList4() {
        this.items = new ArrayList<MathAlignment>();
    }
}
