/*
 * Pairs a set of path bundles with one fill style; triangulate builds a polygon from each bundle,
 * and all of them get this fill.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

public class PathShape {
    private final ObjectBundle[] paths;
    private final FillStyle fill;

    public final ObjectBundle[] getPaths() {
        return paths;
    }

    public final FillStyle getFill() {
        return fill;
    }

    public PathShape(ObjectBundle[] paths, FillStyle fill) {
        this.paths = paths;
        this.fill = fill;
    }
}
