/*
 * Converts between a path resource and a raster image made of shapes. toFigure groups the
 * resource's records into runs of segments via PathRecords and turns each run into a shape via
 * ShapeConverter, multiplying the points by size. toPath goes the other way, flattening every
 * shape back into records with the points divided by size. Passing the same size in both
 * directions makes the second conversion undo the scaling of the first.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ShapeBase;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.records.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.records.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.resources.TiffTagEntry;
import com.belvovio.parser.internal.c.a.p.internal.shapes.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public final class FigureConverter {

    /**
     * Shapes are added in the order their groups appear in the resource, and a resource with no
     * segment records yields an image with no shapes.
     */
    public static RasterImageBase toFigure(TiffTagEntry pathResource, Size2 size) {
        if (pathResource == null) {
            throw new ArgumentNullException("pathResource");
        }

        RasterImageBase raster = new RasterImageBase();
        addShapes(raster, pathResource, size.Clone());
        return raster;
    }

    /**
     * size must not be null, since it is cloned before use.
     */
    public static TiffTagEntry toPath(RasterImageBase raster, Size2 size) {
        if (raster == null) {
            throw new ArgumentNullException("figure");
        }

        TiffTagEntry path = new TiffTagEntry();
        path.setRecords(collectRecords(raster, size.Clone()));
        return path;
    }

    private static void addShapes(RasterImageBase raster, TiffTagEntry pathResource, Size2 size) {
        Iterator iterator = PathRecords.groupRecords(pathResource.getRecords()).iterator();
        try {
            while (iterator.hasNext()) {
                // Each group from groupRecords is a non-empty list, which toShape requires.
                ObjectList<BezierSegment> records = (ObjectList<BezierSegment>) iterator.next();
                ShapeBase shape = ShapeConverter.toShape(records, size);
                raster.addShape(shape);
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static ObjectList<DxfValueList> collectRecords(RasterImageBase raster, Size2 size) {
        ObjectList<DxfValueList> records = new ObjectList<DxfValueList>();
        for (ShapeBase shape : raster.getShapes()) {
            // The whole conversion fails at the first shape that is not a byteWriter, so no
            // partial path is returned.
            if (!TypeUtils.isInstanceOf(shape, byteWriter.class)) {
                throw new ApplicationException("Only Bezier shapes are supported");
            }
            byteWriter bezier = (byteWriter) shape;
            // Each shape with at least three points contributes its own header followed by its
            // segments, so the result holds consecutive header-led runs in shape order.
            records.addRange(ShapeConverter.toRecords(bezier, size));
        }

        return records;
    }

    private FigureConverter() {
    }
}
