/*
 * Converts the first recognized item of a Region into a PointF2, optionally transformed by a
 * matrix. Items are scanned in order, and the first whose type matches one of four codes decides
 * the result. A rectangle item is converted through ObjectConverter, a path item goes through
 * PathConverter and then ObjectConverter, and the other two codes produce an empty or an infinite
 * PointF2. A null or empty matrix skips transformation; otherwise the rectangle or path is
 * transformed before it is wrapped.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.objects.RectangleItem;
import com.belvovio.parser.internal.c.a.p.internal.objects.RegionItem;
import com.belvovio.parser.internal.c.a.p.internal.objects.Region;
import com.belvovio.parser.internal.c.a.p.internal.objects.PathItem;

/**
 * Selects image from the region.
 */
public final class RegionImageSelector {

    /**
     * Private constructor; only the static method is meant to be called.
     */
    private RegionImageSelector() {
    }

    /**
     * Selects image from the region.
     *
     * @param region Region from which an image should be selected.
     * @param matrix Matrix which should be applied.
     * @return Selected image.
     */
    public static PointF2 selectRegionImage(Region region, Matrix2 matrix) {
        // A null region is rejected before getItems is called.
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        RegionItem[] items = region.getItems();

        // An empty item list yields null, unlike a list holding only unhandled types, which
        // reaches the default PointF2 at the end.
        if (items.length == 0) {
            return null;
        }

        // With no usable matrix, items are converted as they are; an item of an unhandled type is
        // skipped and the loop moves on to the next one.
        if (matrix == null || matrix.isEmpty()) {
            for (int k = 0; k < items.length; k++) {


                switch (items[k].getType()) {
                    case 0x10000000:
                        RectangleItem rectItem = (RectangleItem) items[k].getData();

                        return new PointF2(ObjectConverter.convertRectangle(rectItem.getRectangle()));
                    case 0x10000001:
                        PathItem pathItem = (PathItem) items[k].getData();
                        GraphicsPath2 graphicsPath = PathConverter.convert(pathItem.getPath());
                        return ObjectConverter.convertPath(graphicsPath);
                    case 0x10000002:
                        PointF2 emptyPoint = new PointF2();
                        emptyPoint.setEmpty();
                        return emptyPoint;
                    case 0x10000003:
                        PointF2 infinitePoint = new PointF2();
                        infinitePoint.setInfinite();
                        return infinitePoint;
                }
            }

        } else if (matrix != null) {
            for (int k = 0; k < items.length; k++) {


                switch (items[k].getType()) {
                    case 0x10000000:
                        RectangleItem rectItem = (RectangleItem) items[k].getData();
                        RectangleF2 realRect = ObjectConverter
                            .convertRectangle(rectItem.getRectangle());
                        // The rectangle is mapped through the matrix first, and the transformed
                        // result is what gets wrapped in the PointF2.
                        return new PointF2(matrix.transform(realRect));
                    case 0x10000001:
                        PathItem pathItem = (PathItem) items[k].getData();
                        GraphicsPath2 graphicsPath = PathConverter.convert(pathItem.getPath());
                        // applyTransform changes the freshly converted path in place, so the
                        // conversion below sees the transformed coordinates.
                        graphicsPath.applyTransform(matrix);
                        return ObjectConverter.convertPath(graphicsPath);
                    case 0x10000002:
                        PointF2 emptyPoint = new PointF2();
                        emptyPoint.setEmpty();
                        return emptyPoint;
                    case 0x10000003:
                        PointF2 infinitePoint = new PointF2();
                        infinitePoint.setInfinite();
                        return infinitePoint;
                }
            }
        }

        // Reached only when no item has one of the four handled types; a default-constructed
        // PointF2 is returned in that case.
        return new PointF2();
    }
}
