/*
 * Contract for painters that emit geometry into a PathSink under a LineFilter for a given Side,
 * with one call for the shape and one for its outline.
 */
package com.belvovio.parser.internal.c.a.b.internal.painting;

import com.belvovio.parser.internal.common.engine.base.internal.geometry.paths.Side;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.common.engine.base.internal.filters.LineFilter;

public interface Painter {
    void draw(PathSink sink, LineFilter transform, Side side);

    void drawOutline(PathSink sink, LineFilter transform, Side side);
}
