/*
 * Extends FrameData with plain holders for a HuffmanTable array, a QuantTable array and an integer
 * count. The setters store the given references as they are, without checks or copies, and the
 * getters return them.
 */
package com.belvovio.parser.internal.layout;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.HuffmanTable;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.QuantTable;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;

public class PageLayout extends FrameData {
    private HuffmanTable[] items;
    private PixelSourceFactory meta;
    private QuantTable[] blocks;
    /**
     * Stored on its own; nothing here compares it with the array lengths.
     */
    private int count;


    public HuffmanTable[] getItems() {
        // Returns the array passed to setItems, so changes to its elements are shared with whoever
        // set it.
        return items;
    }

    public void setItems(HuffmanTable[] items) {
        this.items = items;
    }

    public QuantTable[] getBlocks() {
        return blocks;
    }

    public void setBlocks(QuantTable[] blocks) {
        this.blocks = blocks;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
