/*
 * Pairs a layout value with its own bundle of path items and draws that path on demand. The bundle
 * is filled once in the constructor and only read by draw, which calls buildPath again on every
 * draw.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;

/**
 * Holds a layout object together with a copy of the path data used to draw it.
 */
class LayoutResult<TLayout> implements GlyphCache<TLayout> {
	private final ItemBundle items = new ItemBundle();
    private TLayout layout;

    public LayoutResult(TLayout layout, ItemBundle items) {
        setLayout(layout);
        // The caller's bundle is copied into this object's own bundle via copyTo, so draw reads
        // only this instance's bundle, not the argument.
        items.copyTo(this.items);
    }

    @Override
    public final TLayout getLayout() {
        return layout;
    }

    private void setLayout(TLayout value) {
        layout = value;
    }

    @Override
    public final void draw(GraphicsContext iGraphics, Paint2 iBrush) {
        // Passes the item list and the copyOf result for the values array to
        // PathSegment.buildPath, then hands that path and the paint to drawPathAt.
        iGraphics.drawPathAt(iBrush, PathSegment.buildPath(items.items, ArrayHelper2.copyOf(items.values)));
    }
}
