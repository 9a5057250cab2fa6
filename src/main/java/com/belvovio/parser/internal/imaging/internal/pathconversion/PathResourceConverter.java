/*
 * Converts between a TIFF path resource and a Figure of shapes. toFigure groups the resource's
 * records into runs of knot records, turns each run into one shape and adds the shapes to the
 * figure in record order. fromFigure walks the figure's shapes, turns each Bezier shape into a
 * length record followed by its knot records, and joins them all into the resource's record list.
 * Coordinates are scaled by size when a figure is built and divided by it when records are built.
 */
package com.belvovio.parser.internal.imaging.internal.pathconversion;

import com.belvovio.parser.internal.c.a.i.Figure;
import com.belvovio.parser.internal.c.a.i.Shape;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.BezierKnotRecord;
import com.belvovio.parser.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths.VectorPathRecord;
import com.belvovio.parser.internal.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.imaging.shapes.BezierShape;
import com.belvovio.parser.internal.imaging.system.IDisposable;
import com.belvovio.parser.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public final class PathResourceConverter {
    public static Figure toFigure(PathResource pathResource, Size size) {
        if (pathResource == null) {
            throw new ArgumentNullException("pathResource");
        }

        Figure result = new Figure();
        appendShapes(result, pathResource, size.Clone());

        return result;
    }

    public static PathResource fromFigure(Figure figure, Size size) {
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }

        PathResource result = new PathResource();
        // A figure with no shapes yields a resource with an empty record list.
        result.setRecordList(toVectorPathRecords(figure, size.Clone()));

        return result;
    }

    private static void appendShapes(Figure figure, PathResource pathResource, Size size) {
        // Records that are not knot records only end a run; none of their fields are read here.
        Iterator<List<BezierKnotRecord>> iterator =
                BezierPathConverter.groupKnotRecords(pathResource.getRecordList()).iterator();
        try {
            while (iterator.hasNext()) {
                List<BezierKnotRecord> records = iterator.next();
                // Each group is non-empty because groupKnotRecords emits no empty group, so
                // toShape's empty check does not throw here.
                Shape shape = BezierRecordMapper.toShape(records, size);
                figure.addShape(shape);
            }
        } finally {
            if (TypeUtils.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private static List<VectorPathRecord> toVectorPathRecords(Figure figure, Size size) {
        List<VectorPathRecord> result = new List<VectorPathRecord>();
        for (Shape shape : figure.getShapes()) {
            // Any shape that is not a Bezier shape throws ApplicationException, and the records
            // built before it are discarded along with the local list.
            if (TypeUtils.isOfType(shape, BezierShape.class)) {
                BezierShape bezierShape = (BezierShape) shape;
                result.addRange(BezierRecordMapper.toRecords(bezierShape, size));
            } else {
                throw new ApplicationException("Only Bezier shapes are supported");
            }
        }

        return result;
    }

    private PathResourceConverter() {
    }
}
