/*
 * Bundles the working state for one decode: a mode array with a count, an ImageMatrix processor, a
 * two-dimensional grid of PrefixCode objects, and four integers for columns, rows, depth and
 * offset. The BitReader given to the constructor is passed to every PrefixCode that allocateBlocks
 * creates. setRows must be called before allocateBlocks, and setProcessor before predict.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.decoding;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp.BitReader;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.imagedata.ImageMatrix;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.codes.PrefixCode;

public class MacroblockState {
    /**
     * Fixed for the life of this object and shared by every PrefixCode in the grid.
     */
    private final BitReader owner;

    public MacroblockState(BitReader owner) {
        this.owner = owner;
    }

    private int[] modes;
    private int count;
    private ImageMatrix processor;
    private PrefixCode[][] blocks;
    private int columns;
    private int rows;
    private int depth;
    private int offset;

    public int[] getModes() {
        return modes;
    }

    public void setModes(int[] value) {
        modes = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public final ImageMatrix getProcessor() {
        return processor;
    }

    public final void setProcessor(ImageMatrix value) {
        processor = value;
    }

    public PrefixCode[][] getBlocks() {
        return blocks;
    }

    public void setBlocks(PrefixCode[][] value) {
        blocks = value;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int value) {
        columns = value;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int value) {
        rows = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Calls the processor with the given width and optimization and a fixed third argument of 0;
     * if no processor has been set this throws NullPointerException.
     */
    public void predict(int width, int optimization) {
        processor.process(width, optimization, 0);
    }

    /** Creates a rows x size grid of prefix codes bound to the owner. */
    public void allocateBlocks(int size) {
        // Reads the current rows value, so set it first: rows 2 and size 3 give 2 arrays of 3
        // fresh codes, 6 in all. Any earlier grid is replaced rather than resized, rows 0 gives an
        // empty outer array, and a negative rows or size throws NegativeArraySizeException.
        blocks = new PrefixCode[rows][];
        for (int i = 0; i < rows; i++) {
            blocks[i] = new PrefixCode[size];
            for (int j = 0; j < size; j++) {
                blocks[i][j] = new PrefixCode(owner);
            }
        }
    }
}
