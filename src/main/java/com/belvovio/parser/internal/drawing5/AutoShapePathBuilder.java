/*
 * Rebuilds an AutoShape's geometry from a path or polygon markup element. Both builders first
 * clear every geometry part through resetShape. They then read the element's view box as four
 * integers and store one GeometryPathSegments, sized by the box span, as the shape's only curves.
 * An empty path string instead leaves an empty curve array.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawPolygon;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathElement;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class AutoShapePathBuilder {

    public static void buildPathElement(AutoShape autoShape, PathElement pathElementData, SlideStyleIndex reference) {
        if (autoShape == null) {
            throw new ArgumentNullException("autoShape");
        }
        if (pathElementData == null) {
            throw new ArgumentNullException("pathElementData");

        }
        // The reset runs before parsing, so a view box that fails to parse still leaves the shape
        // without its old geometry.
        resetShape(autoShape);

        String pathData = pathElementData.getPathData();
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        // These one-element arrays act as output slots for parseIntQuad. They start at zero, so
        // any slot it does not fill stays zero.
        int[] l = new int[] { x1 };
        int[] y = new int[] { y1 };
        int[] r = new int[] { x2 };
        int[] b = new int[] { y2 };

        // The quad is read into l, y, r, b. For 0, 0, 100, 50 the width is 100 and the height is
        // y2 - y1 = 50.
        CssValueHelper.parseIntQuad(pathElementData.getViewBox(), l, y, r, b);

        x1 = l[0];
        y1 = y[0];
        x2 = r[0];
        y2 = b[0];

        List<GeometryPathSegments> curves = new List<GeometryPathSegments>();

        if (pathData.length() > 0) {
            // The span is end minus start, so a view box of 10 20 110 70 gives a 100 by 50
            // segment; the path text is trimmed first.
            curves.addItem(new GeometryPathSegments(StringHelper.trim(pathData), MathHelper.toFloat((x2 - x1) / 1), MathHelper.toFloat((y2 - y1) / 1)));
        }

        autoShape.mp().setCurves(curves.toArray(new GeometryPathSegments[0]));
    }

    public static void buildPolygonElement(AutoShape autoShape, DrawPolygon polygonElementData) {
        if (autoShape == null) {
            throw new ArgumentNullException("autoShape");
        }
        if (polygonElementData == null) {
            throw new ArgumentNullException("polygonElementData");

        }
        resetShape(autoShape);

        List<GeometryPathSegments> curves = new List<GeometryPathSegments>();

        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        int[] l = new int[] { x1 };
        int[] y = new int[] { y1 };
        int[] r = new int[] { x2 };
        int[] b = new int[] { y2 };

        CssValueHelper.parseIntQuad(polygonElementData.getViewBox(), l, y, r, b);

        x1 = l[0];
        y1 = y[0];
        x2 = r[0];
        y2 = b[0];

        // Unlike the path case there is no emptiness check, so a polygon always yields exactly one
        // segment built from the parsed point pairs.
        curves.addItem(new GeometryPathSegments(CssValueHelper.parsePairList(polygonElementData.getPoints()), MathHelper.toFloat(MathHelper.toFloat((x2 - x1) / 1)), MathHelper.toFloat((y2 - y1) / 1)));

        autoShape.mp().setCurves(curves.toArray(new GeometryPathSegments[0]));
    }

    private static void resetShape(AutoShape autoShape) {
        // Each geometry part is cleared, some to empty arrays and some to null, so nothing from an
        // earlier build survives.
        autoShape.mp().setType(0);
        autoShape.mp().setPaths(new AdjustValueEntry[0]);
        autoShape.mp().setLines((GeometryPath[]) null);
        autoShape.mp().copyShape(ShapeGeometry2.EMPTY_ITEMS);
        autoShape.mp().setFormulas(new FormatRule[0]);
        autoShape.mp().setCurves((GeometryPathSegments[]) null);
        autoShape.mp().setHandles((GeometryRect[]) null);
        autoShape.mp().setGuides((GeometryRect[]) null);
    }
}
