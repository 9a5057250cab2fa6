/*
 * Contract for processors that rewrite a path. ProcessResult is a plain holder that
 * AbstractPathProcessor fills with the output items, cached style, subpath start and ctx.segment.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.text.sst.PointF2;

public interface PathProcessor {
    ProcessResult process(PathData source);

    class ProcessResult {
        public PathData source;
        public ShapeOutline style;
        public PointF2 startPoint;
        public PointF2 endPoint;
    }
}
