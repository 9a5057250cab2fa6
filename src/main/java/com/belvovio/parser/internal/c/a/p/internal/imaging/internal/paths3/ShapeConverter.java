/*
 * Converts one run of path records to a byteWriter shape and back. toShape scales the run's points
 * up by size and takes the closed flag from the run's first segment. toRecords emits a header
 * holding the closed flag and segment count, then one segment per three points, with the points
 * scaled back down by size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ShapeBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.records.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.records.PathHeader;
import com.belvovio.parser.internal.c.a.p.internal.records.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.shapes.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class ShapeConverter {

    public static ShapeBase toShape(ObjectList<BezierSegment> records, Size2 size) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        if (records.size() == 0) {
            throw new ArgumentException("records empty");
        }

        // Only the first segment's closed flag is used for the whole shape, which is why an empty
        // list is rejected above.
        return new byteWriter(PathRecords.scaleAllPoints(records, size), records.get_Item(0).isClosed());
    }

    public static ObjectList<DxfValueList> toRecords(byteWriter shape, Size2 size) {
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }

        PointF2[] points = shape.getPoints();
        // The count is the number of whole triples, kept to its low 16 bits: 7 points give 2, and
        // the seventh point is not written.
        int count = (points.length / 3) & 0xffff;
        ObjectList<DxfValueList> records = new ObjectList<DxfValueList>();
        // Fewer than three points give an empty list, with no header.
        if ((count & 0xffff) == 0) {
            return records;
        }

        PathHeader header = new PathHeader();
        header.setClosed(shape.isClosed());
        header.setCount(count);
        records.addItem(header);

        // Every three consecutive points form one segment record.
        for (int i = 0; i + 2 < points.length; i += 3) {
            // The loop steps by three points; trailing points that do not fill a whole triple
            // are skipped.
            BezierSegment segment = new BezierSegment();
            // Every segment repeats the shape's closed flag.
            segment.setClosed(shape.isClosed());
            // Dividing by size reverses the multiplication done by scaleAllPoints in toShape.
            segment.setPoints(PointScaler.unscaleAll(size.Clone(), points[i].Clone(), points[i + 1].Clone(), points[i + 2].Clone()));
            records.addItem(segment);
        }

        return records;
    }

    private ShapeConverter() {
    }
}
