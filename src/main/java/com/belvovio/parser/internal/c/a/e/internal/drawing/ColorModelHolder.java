/*
 * Abstract base that keeps a color space (a HuffmanTable) and a Palette for subclasses. Both start
 * null, and the setters store any value without checks.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public abstract class ColorModelHolder {

    private HuffmanTable colorSpace;
    private Palette palette;

    protected ColorModelHolder() {
    }

    public HuffmanTable getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(HuffmanTable value) {
        colorSpace = value;
    }

    public Palette getPalette() {
        return palette;
    }

    public void setPalette(Palette value) {
        palette = value;
    }
}
