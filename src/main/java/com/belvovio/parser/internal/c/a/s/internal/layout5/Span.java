/*
 * Supplies a LineBreaker with a fixed line width, line height, format and count taken from the
 * constructor. It wraps the given BlockLayout in a Fragment as its state, and the getters return
 * the stored values unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.c.a.s.internal.layout3.BlockLayout;

public class Span extends LineBreaker {
    private int lineWidth;
    private int lineHeight;
    private LayoutContext format;
    private int count;

    public Span(int lineWidth, int lineHeight, LayoutContext format, int count, BlockLayout state) {
        this.lineWidth = lineWidth;
        this.lineHeight = lineHeight;
        this.format = format;
        this.count = count;
        this.setState(new Fragment(state));
    }

    @Override
    public int getLineWidth() {
        return this.lineWidth;
    }

    @Override
    public int getLineHeight() {
        return this.lineHeight;
    }

    @Override
    public LayoutContext getFormat() {
        return this.format;
    }

    @Override
    public int getCount() {
        return this.count;
    }
}
