/*
 * Alternates between two slots, each pairing a FilterParams threshold with a limit of 25500 or 0,
 * and the order flag picks which pair comes first. index toggles 0, 1, 0 through advance. count
 * grows by one on each advance and serves subclasses as a position in buffer, an int array one
 * longer than the requested size.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

import com.belvovio.parser.internal.common.api.base.internal.imaging.FilterParams;

public class DualBuffer {

    protected final int[] thresholds;
    private final int[] limits;
    protected int[] buffer;
    protected int index;
    protected int count;

    public DualBuffer(int size, boolean order) {
        // With order true, slot 0 is FilterParams.first() with 25500. With false the pairs swap,
        // so slot 0 is second() with 0.
        if (order) {
            thresholds = new int[] { FilterParams.first(), FilterParams.second() };
            limits = new int[] { 25500, 0 };
        } else {
            thresholds = new int[] { FilterParams.second(), FilterParams.first() };
            limits = new int[] { 0, 25500 };
        }

        buffer = new int[size + 1];
    }

    public final int getValue() {
        return limits[index];
    }

    public final int getNextIndex() {
        // Gives the slot advance would move to, without changing state: 0 gives 1 and 1 gives 0.
        int nextIndex = index + 1;
        if (nextIndex > 1) {
            nextIndex = 0;
        }

        return nextIndex;
    }

    public final int getIndex() {
        return index;
    }

    public final int[] getBuffer() {
        return buffer;
    }

    public final void reset() {
        // Only index is cleared here; count keeps its value.
        index = 0;
    }

    public final void advance() {
        count++;

        index++;

        if (index == 2)
            index = 0;
    }
}
