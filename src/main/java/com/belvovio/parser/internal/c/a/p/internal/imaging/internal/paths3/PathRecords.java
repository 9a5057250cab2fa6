/*
 * Works on the records of a path: groupRecords splits a record stream into runs of consecutive
 * segments, and scaleAllPoints flattens one run into a single array of points scaled to a size.
 * FigureConverter calls the first and ShapeConverter the second when shapes are built from a path.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.records.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.records.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;

import java.util.Iterator;

public final class PathRecords {

    /**
     * Trace: records [H, S1, S2, H, S3], where H is not a segment, give groups [[S1, S2], [S3]]. A
     * leading non-segment record, or several in a row, never produce an empty group, and an empty
     * input yields an empty list.
     */
    public static ObjectList<ObjectList<BezierSegment>> groupRecords(ResettableIterable<DxfValueList> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        ObjectList<ObjectList<BezierSegment>> groups = new ObjectList<ObjectList<BezierSegment>>();
        ObjectList<BezierSegment> current = new ObjectList<BezierSegment>();
        Iterator iterator = records.iterator();
        try {
            while (iterator.hasNext()) {
                // A null result is treated as a separator record rather than a segment.
                BezierSegment segment = TypeUtils.as((DxfValueList) iterator.next(), BezierSegment.class);
                if (segment != null) {
                    current.addItem(segment);
                } else if (current.size() > 0) {
                    // Any other record closes the current group of segments.
                    groups.addItem(current);
                    current = new ObjectList<BezierSegment>();
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The last run has no closing record after it, so it is added here.
        if (current.size() > 0) {
            groups.addItem(current);
        }

        return groups;
    }

    public static PointF2[] scaleAllPoints(ResettableIterable<BezierSegment> records, Size2 size) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        ObjectList<PointF2> result = new ObjectList<PointF2>();
        Iterator iterator = records.iterator();
        try {
            while (iterator.hasNext()) {
                BezierSegment record = (BezierSegment) iterator.next();
                // Points keep segment order and each segment's own point order, so three segments
                // of three points give nine points.
                for (PointF2 point : record.getPoints()) {
                    // Each point is multiplied by the size, for example (0.5, 0.25) with width 200
                    // and height 100 becomes (100, 25).
                    result.addItem(PointScaler.scale(point.Clone(), size.Clone()).Clone());
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (PointF2[]) result.toArray(new PointF2[0]);
    }

    private PathRecords() {
    }
}
