/*
 * Pairs a Pen2 with a path: PathState gets the pen's brush and the path, and the pen itself is
 * kept as source.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.text.sst.Pen2;

class ShapeContext extends PathState {
    Pen2 source;

    protected ShapeContext(Pen2 source, GraphicsPath2 path) {
        super(source.getBrush(), path);
        this.source = source;
    }
}
