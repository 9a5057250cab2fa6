/*
 * Maps between a BezierShape and the vector path records that describe it. toShape builds a shape
 * from one run of knot records and scales their points to size. toRecords goes the other way,
 * emitting one length record followed by one knot record per three points, with coordinates
 * divided by size.
 */
package com.belvovio.parser.internal.imaging.internal.pathconversion;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Shape;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.BezierKnotRecord;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.LengthRecord;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecord;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.shapes.BezierShape;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;

public final class BezierRecordMapper {
    public static Shape toShape(List<BezierKnotRecord> records, Size size) {
        if (records == null)
            throw new ArgumentNullException("records");
        if (records.size() == 0)
            throw new ArgumentException("records empty");

        // The closed flag comes from the first knot only; the other knots' flags are not read.
        return new BezierShape(BezierPathConverter.toPoints(records, size.Clone()), records.get_Item(0).isClosed());
    }

    public static List<VectorPathRecord> toRecords(BezierShape shape, Size size) {
        if (shape == null)
            throw new ArgumentNullException("shape");

        PointF[] points = shape.getPoints();
        // Three points make one knot, so seven points give a count of 2; the mask keeps the count
        // to 16 bits.
        int recordCount = (points.length / 3) & 65535;
        List<VectorPathRecord> result = new List<VectorPathRecord>();
        if ((recordCount & 65535) == 0)
            return result;

        LengthRecord lengthRecord = new LengthRecord();
        lengthRecord.setClosed(shape.isClosed());
        lengthRecord.setRecordCount(recordCount);
        result.addItem(lengthRecord);

        // The loop reads points in threes; trailing points that do not fill a whole knot
        // are skipped.
        for (int i = 0; i + 2 < points.length; i += 3) {
            BezierKnotRecord knotRecord = new BezierKnotRecord();
            // Each knot repeats the shape's closed flag, and toShape later reads that flag back
            // from the first knot.
            knotRecord.setClosed(shape.isClosed());
            knotRecord.setPathPoints(PointScaling.normalizeAll(size.Clone(), points[i].Clone(), points[i + 1].Clone(),
                    points[i + 2].Clone()));
            result.addItem(knotRecord);
        }

        return result;
    }

    private BezierRecordMapper() {
    }
}
