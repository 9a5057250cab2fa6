/*
 * Builds a GeneralPath from parallel arrays of points and per-point type bytes and draws it
 * through the recorder. Subclasses fill bounds, points and pointTypes in read; buildPath needs
 * both arrays at least as long as pointTypes, and GeneralPath needs a move before any line or
 * curve, so the type data is expected to start with a type-6 point.
 */
package com.belvovio.parser.internal.c.a.s.internal.records7;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class AbstractPathRecord extends TableRecord {
    Rectangle bounds;
    Point[] points;
    byte[] pointTypes;

    public GeneralPath buildPath() {
        GeneralPath path = new GeneralPath();

        int i = 0;
        // Each pass consumes one point, or three for a curve, so i always grows and the loop ends.
        while (i < pointTypes.length) {
            // bits 1-2 select the segment kind, bit 0 closes the figure
            switch (this.pointTypes[i] & 6) {
                case 2:
                    path.lineTo(points[i].x, points[i].y);
                    ++i;
                    break;
                case 4:
                    // A curve uses this point and the next two as its control and end points.
                    if (i + 2 >= points.length || i + 2 >= pointTypes.length) {
                        // incomplete curve: skip the point
                        ++i;
                        break;
                    }
                    path.curveTo(
                            points[i].x, points[i].y,
                            points[i + 1].x, points[i + 1].y,
                            points[i + 2].x, points[i + 2].y);
                    i += 3;
                    break;
                case 6:
                    path.moveTo(points[i].x, points[i].y);
                    ++i;
                    break;
                default:
                    // unknown point type: skip it
                    ++i;
                    break;
            }
            // Closure is taken from the last point the segment consumed; types {6, 2, 3} give a
            // move, a line, then a line followed by closePath because 3 & 1 is 1.
            if ((pointTypes[i - 1] & 1) != 0)
                path.closePath();
        }

        return path;
    }

    @Override
    protected void render(MetafileRecorder recorder, Metafile2 metafile, int flags) throws ParseException2 {
        recorder.drawShape(buildPath());
    }
}
