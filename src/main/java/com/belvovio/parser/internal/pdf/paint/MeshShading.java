/*
 * Builds a PostScript color function for a polygon whose points come from the polylines of a path.
 * The constructor wraps the color stops in a stitching function and copies the origin. It then
 * gathers every polyline point, rescales the points and the origin into the unit square of their
 * bounding box, and creates one triangle-mapped function per polygon edge, with the origin as the
 * shared apex. toPostScript returns the chain of those functions.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PolyLineElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.api.pdf.internal.runtime.TypeHelper;

public class MeshShading
        implements PostScriptSource {
    private PathElement pattern;
    private PostScriptSource postScriptSource;
    private PostScriptSource shading;
    private PointF2[] points;
    private PointF2 origin = new PointF2();

    public MeshShading(GradientStop[] colorStops, PathElement pattern, PointF2 origin) {
        this.pattern = pattern;
        this.postScriptSource = new StitchingFunction(colorStops);
        origin.copyTo(this.origin);
        buildShading();
    }

    private static RectangleF2 boundsOf(PointF2[] points) {
        // No points yield a default rectangle; otherwise the box spans the min and max of every
        // point, so (2,3) and (6,1) give x 2, y 1, width 4, height 2.
        if ((null == points) || (0 == points.length)) {
            return new RectangleF2();
        }
        float x1 = Float.MAX_VALUE;
        float y1 = Float.MAX_VALUE;
        float x2 = -Float.MAX_VALUE;
        float y2 = -Float.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (x1 > points[i].getX()) {
                x1 = points[i].getX();
            }
            if (y1 > points[i].getY()) {
                y1 = points[i].getY();
            }
            if (x2 < points[i].getX()) {
                x2 = points[i].getX();
            }
            if (y2 < points[i].getY()) {
                y2 = points[i].getY();
            }
        }
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    private static PostScriptFunction createFunction(PostScriptSource source, PointF2 point0, PointF2 point1, PointF2 point2) {
        // The triangle is passed as its first corner plus the two edge vectors from it; point0
        // (1,1), point1 (3,1), point2 (1,4) give vectors (2,0) and (0,3).
        return new PostScriptFunction(source,
                point0.clone(),
                new PointF2(point1.getX() - point0.getX(), point1.getY() - point0.getY()),
                new PointF2(point2.getX() - point0.getX(), point2.getY() - point0.getY()));
    }

    /**
     * Rescales each point in place and returns the same array; with x 2 and width 4, an x of 4
     * becomes 0.5. A zero width or height yields infinite or NaN coordinates rather than an
     * exception.
     */
    private static PointF2[] normalize(PointF2[] points, double x1, double y1, double width, double height) {
        for (int i = 0; i < points.length; i++) {
            points[i].setX((float) ((points[i].getX() - x1) / width));
            points[i].setY((float) ((points[i].getY() - y1) / height));
        }
        return points;
    }

    @Override
    public String toPostScript() {
        return this.shading.toPostScript();
    }

    private void buildShading() {
        PointF2 minPoint = this.origin.clone();

        PointF2[] points = collectPoints();
        RectangleF2 rectangle = boundsOf(points).copy().copy();
        this.points = normalize(points, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        // The origin uses the same box as the points, so it falls outside 0–1 when it lies outside
        // the polygon's bounds.
        minPoint.setX((minPoint.getX() - rectangle.getX()) / rectangle.getWidth());
        minPoint.setY((minPoint.getY() - rectangle.getY()) / rectangle.getHeight());
        PostScriptSource[] functions = buildSubFunctions(this.points, minPoint.clone());
        this.shading = new PostScriptFunctionChain(functions);
    }

    // One function per polygon edge, each spanning a triangle towards shapePoint.
    private PostScriptSource[] buildSubFunctions(PointF2[] points, PointF2 shapePoint) {
        PointF2 startPoint = new PointF2();
        PointF2 nextPoint = new PointF2();

        points[0].copyTo(startPoint);
        // With n points there are n functions: n - 1 for consecutive pairs in the loop and one
        // closing edge from the last point back to the first, so three points give p0-p1, p1-p2,
        // p2-p0. At least one point is required, since points[0] is read directly.
        PostScriptSource[] functions = new PostScriptSource[points.length];
        FunctionBuilder builder = new FunctionBuilder(this.postScriptSource);
        for (int i = 1; i < points.length; i++) {
            points[i].copyTo(nextPoint);
            // shapePoint is the second corner, so each function's first edge vector runs from the
            // edge start to the apex; clones keep the reused buffers unshared.
            functions[i - 1] = createFunction(builder, startPoint.clone(), shapePoint.clone(), nextPoint.clone());
            nextPoint.copyTo(startPoint);
        }
        points[points.length - 1].copyTo(startPoint);
        points[0].copyTo(nextPoint);
        functions[functions.length - 1] = createFunction(builder, startPoint.clone(), shapePoint.clone(), nextPoint.clone());
        return functions;
    }

    private PointF2[] collectPoints() {
        GenericList<PointF2> list = new GenericList<PointF2>();
        // Only ObjectPool elements are searched, and within them only PolyLineElement children;
        // their points are appended in order, with duplicates kept.
        for (int i = 0; i < this.pattern.getCount(); i++) {
            ObjectPool figure = TypeHelper.tryCast(this.pattern.get(i), ObjectPool.class);
            if (null != figure) {
                for (int j = 0; j < figure.getCount(); j++) {
                    PolyLineElement lineElement = TypeHelper.tryCast(figure.get(j), PolyLineElement.class);
                    if (null != lineElement) {
                        list.addRange(lineElement.getPoints());
                    }
                }
            }
        }

        return list.toArray(new PointF2[list.size()]);
    }
}
