/*
 * Collects per-component sample statistics for fixed-size blocks and reports when enough blocks
 * have been gathered. Each component slot gets a BlockStatistics created on its first putValues
 * call, and every put feeds getBlockSize() values into it, one per position. Callers set index
 * (the expected sample total) and divisor before asking isComplete or building matrices from the
 * component data.
 */
package com.belvovio.parser.internal.c.a.b.internal.rdoptimization;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;

class ComponentStatistics {
    /**
     * Statistics for image blocks
     * Number of components
     */
    private final int componentCount;
    /**
     * Indexed by component number; slots stay null until putValues first touches them, and
     * componentCount equals the array length.
     */
    private final BlockStatistics[] components;

    /**
     * Number of image blocks
     */
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Normalization divider
     */
    private int divisor;

    public final int getDivisor() {
        return divisor;
    }

    public final void setDivisor(int value) {
        divisor = value;
    }

    /**
     * Block dimensions
     */
    private int blockSize;

    public final int getBlockSize() {
        return blockSize;
    }

    private void setBlockSize(int value) {
        blockSize = value;
    }

    /**
     * Block component statistics by number
     * Returns full stack of gathered values
     */
    public final BlockStatistics getComponent(int n) {
        // With countW of 3, an n of 3 or more raises IndexOutOfRangeException2 with the index in
        // the message.
        if (n >= components.length) {
            throw new IndexOutOfRangeException2(StringUtils.format("Component index {0} exceeeds range", new Object[]{n}));
        }
        return components[n];
    }

    public ComponentStatistics(int blockSize, int countW) {
        components = new BlockStatistics[countW];
        setBlockSize(blockSize);
        componentCount = countW;
    }

    /**
     * Adds the values of one block to a component
     */
    public final void putValues(int component, int[] valArray) {
        if (components[component] == null) {
            components[component] = new BlockStatistics(getBlockSize(), component);
        }
        // valArray must hold at least getBlockSize() values; value i is recorded as position i,
        // and any extra values are ignored.
        for (int i = 0; i < getBlockSize(); i++) {
            components[component].addSample(valArray[i], i);
        }
    }

    public final void putValues(int component, double[] valArray) {
        if (components[component] == null) {
            components[component] = new BlockStatistics(getBlockSize(), component);
        }
        for (int i = 0; i < getBlockSize(); i++) {
            components[component].addSample(valArray[i], i);
        }
    }

    public final void putValues(int component, double[][] valArray) {
        if (components[component] == null) {
            components[component] = new BlockStatistics(getBlockSize(), component);
        }
        // Walks the 2D array column by column, with the outer loop over dimension 1 and the inner
        // loop over dimension 0, so for an 8-row array position n is i*8 + m, and valArray[1][0]
        // becomes position 1.
        for (int i = 0, n = 0; i < ArrayUtils.wrap(valArray, 2).getLength(1); i++) {
            for (int m = 0; m < ArrayUtils.wrap(valArray, 2).getLength(0); m++, n++) {
                components[component].addSample(valArray[m][i], n);
            }
        }
    }

    /**
     * Returns true if collected statistics for DCT is ready
     */
    public final boolean isComplete() {
        // Every component up to componentCount must already have received values, and each must
        // report a total equal to getIndex(); the first mismatch returns false.
        for (int i = 0; i < componentCount; i++) {
            if (!components[i].isTotalEqualTo(getIndex())) {
                return false;
            }
        }
        return true;
    }
}
