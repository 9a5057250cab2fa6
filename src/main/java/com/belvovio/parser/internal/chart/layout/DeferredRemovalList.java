/*
 * Collects resolved cell values and drops any value that is added again while it is still in the
 * list. A repeat add only marks the existing slot in a bit array, and build later squeezes out the
 * marked slots in one pass before the base class builds the result.
 */
package com.belvovio.parser.internal.chart.layout;

class DeferredRemovalList extends CellValueList {
    private BitArray2 removed;

    /**
     * Compacts the array in place and keeps order. Example: items a,b,c,d with index 1 marked
     * become a,c,d with count 3. Clearing removed afterwards means a second build skips this step.
     */
    @Override
    public CellState build(boolean allowMultipleTypes) {
        if (removed != null) {
            int targetIndex = 0;
            for (int i = 0; i < count; ++i) {
                if (!removed.get(i)) {
                    if (targetIndex != i) {
                        items[targetIndex] = items[i];
                    }
                    ++targetIndex;
                }
            }
            count = targetIndex;
            removed = null;
        }
        // count is reduced after compaction, so the super call receives only the surviving items.
        return super.build(allowMultipleTypes);
    }

    @Override
    public CellState add(CellState item, CellPosition context, boolean makeUniqueType) {
        CellState cellValue = item.resolve(context);

        // A value already present is not stored a second time, and its existing slot is marked for
        // removal instead. A value added two or more times is therefore absent after build.
        int i = indexOf(cellValue);
        if (i > -1) {
            if (removed == null) {
                removed = BitArray2.create(items.length);
            }
            removed.set(i, true);
            return null;
        }

        // Doubles the capacity, capped at capacityLimit when that limit is non-negative. For
        // example, 8 slots grow to 16, or to 10 with a limit of 10. The bit array is resized as
        // well so that marked indices keep matching slots.
        if (count == items.length) {
            CellState[] newArray = new CellState[(capacityLimit < 0) ? (count << 1) : Math.min(count << 1, capacityLimit)];
            System.arraycopy(items, 0, newArray, 0, count);
            items = newArray;

            if (removed != null) {
                removed = removed.resize(items.length);
            }
        }

        items[count++] = cellValue;

        return null;
    }
}
