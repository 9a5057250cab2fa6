/*
 * Turns a Region2 path into bounding data by flattening it through RegionRenderer into an array of
 * BoundsF entries and then reading those entries. toPathData packs each entry as an integer
 * rectangle into a RegionData whose header holds the entry count and the union of all entries.
 * computeBounds returns only that union as a RectangleF2. toPathObject stores the rounded union
 * plus one item per entry carrying its location and angles. Each public method flattens the path
 * itself, so none depends on another having run first, and toPathObject flattens twice because it
 * also calls computeBounds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bounds.BoundsF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.matrices.MatrixFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Region2;
import com.belvovio.parser.internal.c.a.p.internal.regions.RegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.regiondata.RegionData;
import com.belvovio.parser.internal.c.a.p.internal.regiondata.RegionDataHeader;
import com.belvovio.parser.internal.c.a.p.internal.objects.ShapeRecordItem;
import com.belvovio.parser.internal.c.a.p.internal.objects.ShapeRecord;

public final class ShapeGeometry {

    /**
     * Fallback returned for a path that flattens to nothing. It spans from -Float.MAX_VALUE to
     * Float.MAX_VALUE in each coordinate slot, and the same instance goes to every caller.
     */
    private static final RectangleF2 EMPTY_BOUNDS = new RectangleF2(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
    /**
     * Same extent as EMPTY_BOUNDS in BoundsF form; toPathData only copies from it, so the shared
     * instance itself is never written.
     */
    private static final BoundsF INVERTED_BOUNDS = new BoundsF(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);

    /**
     * Returns the shared EMPTY_BOUNDS instance itself, not a copy.
     */
    public static RectangleF2 getEmptyBounds() {
        return EMPTY_BOUNDS;
    }

    public static RegionData toPathData(Region2 path) {
        // Flattened with the identity matrix, so the entries stay in the path's own coordinates.
        final BoundsF[] rectangleFs =
                RegionRenderer.forPath(path).flatten(MatrixFactory.identity());

        RegionData pathData = new RegionData();
        BoundsF pathRect = new BoundsF();

        int count;
        Rectangle2[] items;

        // A null or empty result gives a header count of zero, no items and a header rectangle
        // taken from INVERTED_BOUNDS.
        if (rectangleFs == null || rectangleFs.length == 0) {
            count = 0;
            INVERTED_BOUNDS.copyTo(pathRect);

            items = new Rectangle2[0];

        } else if (rectangleFs.length == 1) {
            // With a single entry the union is the entry itself, so no union call is made.
            count = rectangleFs.length;
            rectangleFs[0].copyTo(pathRect);

            items = new Rectangle2[1];
            items[0] = new Rectangle2(TypeUtils.toInt(rectangleFs[0].getLeft()), TypeUtils.toInt(rectangleFs[0].getTop()),
                    TypeUtils.toInt(rectangleFs[0].getRight()), TypeUtils.toInt(rectangleFs[0].getBottom()));

        } else {
            count = rectangleFs.length;
            // pathRect is a separate BoundsF, so folding the other entries into it leaves
            // rectangleFs[0] unchanged.
            rectangleFs[0].copyTo(pathRect);

            items = new Rectangle2[count];
            items[0] = new Rectangle2(TypeUtils.toInt(rectangleFs[0].getLeft()), TypeUtils.toInt(rectangleFs[0].getTop()),
                    TypeUtils.toInt(rectangleFs[0].getRight()), TypeUtils.toInt(rectangleFs[0].getBottom()));

            // Each pass widens pathRect by one more entry and writes item a, so three entries give
            // three item rectangles and a header count of 3.
            for (int a = 1; a < count; a++) {
                BoundsF.union(pathRect, rectangleFs[a]).copyTo(pathRect);

                items[a] = new Rectangle2(TypeUtils.toInt(rectangleFs[a].getLeft()), TypeUtils.toInt(rectangleFs[a].getTop()),
                        TypeUtils.toInt(rectangleFs[a].getRight()), TypeUtils.toInt(rectangleFs[a].getBottom()));
            }
        }

        pathData.setItems(items);
        pathData.add(new RegionDataHeader());

        // The header is added after the items, and its count and overall rectangle are set on the
        // header that getHeader returns.
        pathData.getHeader().setCount(count);
        pathData.getHeader().add(new Rectangle2(TypeUtils.toInt(pathRect.getLeft()), TypeUtils.toInt(pathRect.getTop()),
                TypeUtils.toInt(pathRect.getRight()), TypeUtils.toInt(pathRect.getBottom())));

        return pathData;
    }

    public static ShapeRecord toPathObject(Region2 path) {
        // Flattened with a new TransformMatrix rather than MatrixFactory.identity, and the bounds
        // come from a second flattening inside computeBounds.
        final BoundsF[] rectangleFs =
                RegionRenderer.forPath(path).flatten(new TransformMatrix());

        RectangleF2 bounds = computeBounds(path);

        ShapeRecord pathData = new ShapeRecord();
        // The rounded bounds are set before the empty check, so even a record without items
        // carries them.
        pathData.setBounds(Rectangle2.round(bounds));
        pathData.setType((short) 6);
        // With no entries, no items array is set and the record is returned with only its bounds
        // and type.
        if (rectangleFs.length == 0) {
            return pathData;
        }
        pathData.setItems(new ShapeRecordItem[rectangleFs.length]);
        ShapeRecordItem[] items = pathData.getItems();
        for (int a = 0; a < rectangleFs.length; a++) {
            ShapeRecordItem item = new ShapeRecordItem();
            items[a] = item;
            // Each item holds exactly one point, the entry's location, converted through
            // ValueConverter.
            item.setPoints(new Point2[1]);

            Point2 point = new Point2(ValueConverter.toFloatValue(rectangleFs[a].getLocation().getX()),
                    ValueConverter.toFloatValue(rectangleFs[a].getLocation().getY()));
            items[a].getPoints()[0] = point;
            item.setStartAngle(ValueConverter.toFloatValue(rectangleFs[a].getStartAngle()));
            item.setSweepAngle(ValueConverter.toFloatValue(rectangleFs[a].getSweepAngle()));
        }

        return pathData;
    }

    /**
     * Returns EMPTY_BOUNDS for no entries, the single entry's edges for one entry, and otherwise
     * the union of all entries.
     */
    public static RectangleF2 computeBounds(Region2 path) {
        final BoundsF[] rectangleFs =
                RegionRenderer.forPath(path).flatten(new TransformMatrix());

        if (rectangleFs == null || rectangleFs.length == 0) {
            return EMPTY_BOUNDS;
        } else if (rectangleFs.length == 1) {
            return new RectangleF2(rectangleFs[0].getLeft(), rectangleFs[0].getTop(),
                    rectangleFs[0].getRight(), rectangleFs[0].getBottom());
        }

        // copy() keeps the union loop from overwriting the first flattened entry.
        BoundsF pathRect = rectangleFs[0].copy();
        for (int i = 1; i < rectangleFs.length; i++) {
            BoundsF.union(pathRect, rectangleFs[i]).copyTo(pathRect);
        }

        return new RectangleF2(pathRect.getLeft(), pathRect.getTop(),
                pathRect.getRight(), pathRect.getBottom());
    }

    private ShapeGeometry() {
    }
}
