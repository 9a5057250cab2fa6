/*
 * Holds the mutable state of one decode pass over two element tables: offsets, counters and flags
 * that callers set and read back, plus per-element slots of node lists and polyline builders. Each
 * slot array is sized from its table's count when constructed and filled lazily, so an element
 * gets its list or builder only when first asked for it, and later calls return that same object.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.PolylineBuilder;

final class DecodeState
{
    private ElementTable primaryTable;
    private ElementTable secondaryTable;
    /**
     * Kept as Object arrays; a slot is either null or an ArrayList made by the matching getter,
     * which is why the cast in that getter holds.
     */
    private Object[] primaryLists;
    private Object[] secondaryLists;
    private PolylineBuilder[] primaryTokens;
    private PolylineBuilder[] secondaryTokens;
    private long offsetA = 0L;
    private long offsetB = 0L;
    private int countA;
    private int countB;
    private int flagsA;
    private int depth;
    private long sizeValue = 0L;
    private boolean flagSet;

    DecodeState(ElementTable primaryTable, ElementTable secondaryTable) {
        this.primaryTable = primaryTable;
        this.secondaryTable = secondaryTable;
        // The arrays are sized once from getCount, so an index passed to any slot getter must be
        // below that count or the array access throws ArrayIndexOutOfBoundsException.
        this.primaryLists = new Object[primaryTable.getCount()];
        this.secondaryLists = new Object[secondaryTable.getCount()];
        this.primaryTokens = new PolylineBuilder[primaryTable.getCount()];
        this.secondaryTokens = new PolylineBuilder[secondaryTable.getCount()];
    }

    final ElementTable getPrimaryTable() {
        return this.primaryTable;
    }

    final ElementTable getSecondaryTable() {
        return this.secondaryTable;
    }

    final long getOffsetA() {
        return this.offsetA;
    }

    final void setOffsetA(long offsetA) {
        this.offsetA = offsetA;
    }

    final long getOffsetB() {
        return this.offsetB;
    }

    final void setOffsetB(long offsetB) {
        this.offsetB = offsetB;
    }

    final long getSizeValue() {
        return this.sizeValue;
    }

    final void setSizeValue(long sizeValue1) {
        this.sizeValue = sizeValue1;
    }

    final boolean isFlagSet() {
        return this.flagSet;
    }

    final void setFlagSet(boolean flagSet1) {
        this.flagSet = true;
    }

    final int getCountA() {
        return this.countA;
    }

    final void setCountA(int value) {
        this.countA = value;
    }

    final int getCountB() {
        return this.countB;
    }

    final void setCountB(int value) {
        this.countB = value;
    }

    final int getFlagsA() {
        return this.flagsA;
    }

    final void setFlagsA(int value) {
        this.flagsA = value;
    }

    final int getDepth() {
        return this.depth;
    }

    final void setDepth(int value) {
        this.depth = value;
    }

    /**
     * Returns the list for primary element i, creating an empty one on the first call; later calls
     * with the same i return the same list, so additions from different callers accumulate.
     */
    final ArrayList<Node2> getPrimaryLists(int i) {
        if (this.primaryLists[i] == null) {
            this.primaryLists[i] = new ArrayList<>();
        }

        return (ArrayList)this.primaryLists[i];
    }

    final ArrayList<Node2> getSecondaryLists(int i) {
        if (this.secondaryLists[i] == null) {
            this.secondaryLists[i] = new ArrayList<>();
        }

        return (ArrayList)this.secondaryLists[i];
    }

    final PolylineBuilder getPrimaryTokens(int i) {
        if (this.primaryTokens[i] == null) {
            this.primaryTokens[i] = new PolylineBuilder();
        }

        return this.primaryTokens[i];
    }

    final PolylineBuilder getSecondaryTokens(int i) {
        if (this.secondaryTokens[i] == null) {
            this.secondaryTokens[i] = new PolylineBuilder();
        }

        return this.secondaryTokens[i];
    }
}
