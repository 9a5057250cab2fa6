/*
 * Turns vector path records into Bezier knot groups and point arrays. groupKnotRecords splits a
 * record sequence into runs of consecutive knot records, with any other record type acting as a
 * separator. toPoints flattens one run into an array of points scaled from normalized units to the
 * given size. Together they give one point array per subpath for BezierRecordMapper.
 */
package com.belvovio.parser.internal.imaging.internal.pathconversion;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.BezierKnotRecord;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecord;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.system.IDisposable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public final class BezierPathConverter {
    public static List<List<BezierKnotRecord>> groupKnotRecords(IGenericEnumerable<VectorPathRecord> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        List<List<BezierKnotRecord>> result = new List<List<BezierKnotRecord>>();
        List<BezierKnotRecord> group = new List<BezierKnotRecord>();

        Iterator<VectorPathRecord> iterator = records.iterator();
        try {
            while (iterator.hasNext()) {
                // TypeUtils.as gives null for a record that is not a knot record, and that null
                // ends the current run.
                BezierKnotRecord knot = TypeUtils.as(iterator.next(), BezierKnotRecord.class);
                if (knot != null) {
                    group.addItem(knot);
                } else if (group.size() > 0) {
                    result.addItem(group);
                    group = new List<BezierKnotRecord>();
                }
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The last run has no separator after it, so it is added here.
        if (group.size() > 0) {
            result.addItem(group);
        }

        return result;
    }

    public static PointF[] toPoints(IGenericEnumerable<BezierKnotRecord> knotRecords, Size size) {
        if (knotRecords == null)
            throw new ArgumentNullException("records");

        List<PointF> points = new List<PointF>();
        Iterator<BezierKnotRecord> iterator = knotRecords.iterator();
        try {
            while (iterator.hasNext()) {
                BezierKnotRecord knotRecord = iterator.next();
                // Every path point of every knot is scaled and kept in record order, so the array
                // length is the sum of all knots' path point counts.
                for (PointF point : knotRecord.getPathPoints()) {
                    points.addItem(PointScaling.scale(point.Clone(), size.Clone()).Clone());
                }
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return points.toArray(new PointF[0]);
    }

    private BezierPathConverter() {
    }
}
