/*
 * Holds one raster position as a node of the watershed pixel graph: its coordinates, a label, a
 * distance level used while regions grow, and a list of adjacent nodes that the caller fills.
 * Labels move from negative marker values to positive region ids. The no-argument constructor
 * makes a sentinel node that carries only the sentinel label and marks boundaries inside a queue.
 */
package com.belvovio.parser.internal.imaging.internal.watershed;

import com.belvovio.parser.internal.thirdparty.lib.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.collections.ResettableIterable;

/**
 * Watershed-specific graph node
 */
public class WatershedPixel {

    /**
     * Negative labels are markers, zero is background and positive values are region ids; the
     * coordinate constructor starts every real pixel at this value.
     */
    private static final int UNLABELED = -1;
    static final int PENDING_LABEL = -2;
    static final int BACKGROUND_LABEL = 0;
    static final int SENTINEL_LABEL = -3;

    private int column;
    private int row;
    private int label;
    private int level;
    private final ObjectList<WatershedPixel> neighbors;

    public WatershedPixel() {
        this.label = SENTINEL_LABEL;
        // An initial capacity of eight covers a pixel's full 8-connected neighborhood.
        this.neighbors = new ObjectList<WatershedPixel>(8);
    }

    public WatershedPixel(int x, int y) {
        this.column = x;
        this.row = y;
        this.label = UNLABELED;
        this.neighbors = new ObjectList<WatershedPixel>(8);
    }

    public final int getX() {
        return this.column;
    }

    public final int getY() {
        return this.row;
    }

    /**
     * Gets labels owned by this pixel
     */
    public final int getLabel() {
        return this.label;
    }

    public final void setLabel(int value) {
        this.label = value;
    }

    /**
     * Distance level used by the region propagation
     */
    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final ResettableIterable<WatershedPixel> getNeighbors() {
        return this.neighbors;
    }

    public final void addNeighbor(WatershedPixel neighbor) {
        this.neighbors.addItem(neighbor);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof WatershedPixel))
            return false;
        WatershedPixel scn = (WatershedPixel) obj;
        // Neighbor lists are compared by reference, and each constructor creates its own final
        // list, so a node is only ever equal to itself.
        return this.level == scn.level
                && this.label == scn.label
                && this.column == scn.column
                && this.row == scn.row
                && this.neighbors == scn.neighbors;
    }

    @Override
    public int hashCode() {
        return this.level ^ this.label ^ (this.column | this.row);
    }
}
