/*
 * Lays text lines along curved segments for a warp shape. layoutLines splits the lines among the
 * segments returned by getSegments and shrinks every line by one common factor when any line is
 * wider than its segment. For each line it then takes an offset copy of its segment and bends each
 * glyph point onto it. A running index, ld, walks the shared line list, so the lines handed to
 * each segment are consecutive and in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public abstract class LayoutBase extends TextWarpShape {
    @Override
    TextPath[] layoutLines(List<TextLine> lines) {
        ChartView[] segs = getSegments();
        // numLines[i] is the count of lines given to segment i. The loops below read lines in
        // order through ld, so these counts must sum to lines.size().
        int[] numLines = distribute(lines.size(), segs.length);

        // Scaling runs before the loops below read any extent or weight, so any change it makes to
        // the lines is already in place.
        double scl = computeMinScale(lines, segs, numLines);
        if (scl < 1.0D) {
            applyScale(lines, scl);
        }

        List res = new List();
        int ld = 0;

        for (int i = 0; i < segs.length; ++i) {
            ChartView s = segs[i];
            int seg = numLines[i];
            double hh = 0.0D;
            double aa = 0.0D;
            double a = 0.0D;

            for (int j = 0; j < seg; ++j) {
                TextLine line = lines.get_Item(ld + j);
                if (line.getWeight() > hh) {
                    hh = line.getWeight();
                }

                if (line.getMaxExtent() > a) {
                    a = line.getMaxExtent();
                }
            }

            // With a single segment, more than one line and shape type 10, the offset starts at
            // the largest extent. Otherwise it is the sum of extents, with each zero extent
            // replaced by the largest; for extents 10 and 0 that gives 10 + 10 = 20.
            if (segs.length == 1 && seg > 1 && this.getShapeType() == 10) {
                aa = a;
            } else {
                for (int j = 0; j < seg; ++j) {
                    TextLine line = lines.get_Item(ld + j);
                    aa += line.getMaxExtent();
                    if (line.getMaxExtent() == 0.0D) {
                        aa += a;
                    }
                }
            }

            // Segment 2 flips the sign of the starting offset and, in the loop below, adds each
            // extent instead of subtracting it. Segment 1 holding several lines has its offset cut
            // to three quarters.
            if (i == 2) {
                aa *= -1.0D;
            } else if (i == 1 && seg > 1) {
                aa *= 0.75D;
            }

            // Each line first moves the offset by its extent and then uses it. Continuing the
            // example, on a segment other than 2 the two lines get offsets 10 and 0. ld advances
            // only here, since the loops above index with ld + j.
            for (int j = 0; j < seg; ++j) {
                TextLine line = lines.get_Item(ld);
                double ea = line.getMaxExtent() == 0.0D ? a : line.getMaxExtent();
                aa += (double) (i == 2 ? 1 : -1) * ea;
                res.addRange(ArrayHelper2.asList(buildSegments(line, s.scaled(aa), hh)));
                ++ld;
            }
        }

        return (TextPath[]) res.toArray(new TextPath[0]);
    }

    /**
     * Computes one center from all lines merged before any line is scaled, so every line scales
     * about the same point. Each scale call gets its own copy of that center.
     */
    private void applyScale(List<TextLine> lines, double scl) {
        PointD2 c = TextLine.merge(lines).getBox().getCenter().copy();
        Iterator iterator = lines.iterator();

        try {
            while (iterator.hasNext()) {
                TextLine line = (TextLine) iterator.next();
                line.scale(c.copy(), scl);
            }
        } finally {
            // The iterator is disposed in the finally block when it implements IDisposable,
            // whether or not a scale call throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

    }

    /**
     * Returns the smallest ratio of segment width to line total area, starting at 1 so the result
     * never exceeds 1. For a width of 100 and an area of 200 the ratio is 0.5. An area of zero
     * gives an infinite or NaN ratio, which fails the less-than test when the width is not
     * negative.
     */
    private double computeMinScale(IGenericList<TextLine> lines, ChartView[] segs, int[] numLines) {
        double scl = 1.0D;
        int ld = 0;

        for (int i = 0; i < segs.length; ++i) {
            ChartView s = segs[i];
            int seg = numLines[i];

            for (int j = 0; j < seg; ++j) {
                TextLine line = lines.get_Item(ld);
                double clen = line.getTotalArea();
                double tmpscl = s.getWidth() / clen;
                if (tmpscl < scl) {
                    scl = tmpscl;
                }

                ++ld;
            }
        }

        return scl;
    }


    /**
     * Places each text placement of a line one after another along s, bending its glyph points
     * into the frame of the tangent and normal at the placement's center. The starting distance ed
     * is 0, half the spare width for line index 1, or all of it for index 2. For a width of 100
     * and an area of 60, other indexes start at 0, index 1 at 20 and index 2 at 40.
     */
    private TextPath[] buildSegments(TextLine line, ChartView s, double max) {
        List res = new List();
        double ed = 0.0D;
        if (line.getIndex() == 1) {
            ed = (s.getWidth() - line.getTotalArea()) / 2.0D;
        } else if (line.getIndex() == 2) {
            ed = s.getWidth() - line.getTotalArea();
        }

        Vector2D a = new Vector2D(this.getOwner().getPosition().getX(), this.getOwner().getPosition().getY());
        for (TextPlacement seg : line.getSegments()) {
            double bcX = ed / s.getWidth();
            // bcY is the placement's center as a fraction of the segment width; with ed at 20 and
            // a box width of 10 on a width of 100, it is 0.25.
            double bcY = (ed + seg.getBox().getWidth() / 2.0D) / s.getWidth();
            PointD2 ecX = s.getPointAt(bcY).copy();
            Vector2D ca = s.getTangent(bcY, 1.0D, true).copy();
            Vector2D normal = Vector2D.negate(ca.perpendicular()).copy();
            Vector2D.offsetPoint(ecX, a).copyTo(ecX);
            PointSeries[] series = seg.getPath().getGlyphs().getPointSeries();
            for (int k = 0; k < series.length; ++k) {
                PointSeries gp = series[k];
                // tb is the reference point each glyph point is measured from. It sits at the
                // horizontal center of the box, offset from the box top by max * 127 * 0.5, where
                // max is the segment's largest line weight.
                PointD2 tb = new PointD2(seg.getBox().getLeft() + seg.getBox().getWidth() / 2.0D, seg.getBox().getTop() - max * 127.0D * 0.5D);

                for (int p = 0; p < gp.getCount(); ++p) {
                    // Convert to a vector relative to the support point
                    Vector2D rel = PointD2.subtract(tb, gp.getPoint(p)).copy();
                    Vector2D ga = Vector2D.scale(normal, rel.getX());
                    Vector2D gb = Vector2D.scale(ca, rel.getY());
                    // The point is rewritten in place. Its x offset is laid along the normal and
                    // its y offset along the tangent, and both are added to the curve point ecX,
                    // which already includes the owner position.
                    gp.setPoint(p, Vector2D.offsetPoint(ecX, Vector2D.add(ga, gb).copy()).copy());
                }
            }

            res.addItem(seg.getPath());
            // ed grows by each box width, so placements follow each other along the curve in
            // order. The paths added to res are the same objects whose points were just rewritten.
            ed += seg.getBox().getWidth();
        }

        return (TextPath[]) res.toArray(new TextPath[0]);
    }

}
