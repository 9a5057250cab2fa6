/*
 * Converts group shapes between the loaded model and drawing records. applyShapeOptions and
 * processShapes work on the loading side: the first writes a group shape and drops certain
 * placeholders, and the second walks a slide's shape loaders, fixes their owner and names, then
 * applies group transforms to qualifying groups. applyTransform works on the writing side. It
 * fills a renderer's container with position, size, rotation, flip flags and an anchor rectangle
 * computed from the group's transform and extent, then finishes the shape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.records2.BoundsRecord;
import com.belvovio.parser.internal.records2.ChildAnchor;
import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.records2.RectRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;

import java.util.Iterator;

class ShapeTransformer2 extends ShapeConverter {
    /**
     * The handler must be a GroupShapeLoader or the cast fails. writeShape and PlaceholderFilter
     * run first, so both still see any placeholder that the check below removes.
     */
    static void applyShapeOptions(ShapeLoader shapeLoader) {
        GroupShape groupShape = ((GroupShapeLoader) shapeLoader.getHandler()).getGroupShape();
        writeShape(shapeLoader);
        PlaceholderFilter.apply(shapeLoader);
        // The placeholder is dropped when its type is 4, 5 or 6, or when it is type 8 with index
        // -1; other type 8 placeholders are kept.
        if (groupShape.getPlaceholder() != null && (groupShape.getPlaceholder().getType() == 8 && (int) groupShape.getPlaceholder().getIndex() == -1 || groupShape.getPlaceholder().getType() == 4 || groupShape.getPlaceholder().getType() == 5 || groupShape.getPlaceholder().getType() == 6)) {
            groupShape.removePlaceholder();
        }
    }

    static void processShapes(SlideLoader slideLoader) {
        // Collects group loaders whose transforms are applied only after every shape has been
        // visited.
        List list = new List<>();
        Iterator it = slideLoader.getShapes().iterator();
        try {
            while (it.hasNext()) {
                ShapeLoader next = (ShapeLoader) it.next();
                // Runs for every loader, initialized or not; only initialized ones get renamed and
                // considered for the transform list.
                next.getSlide().getPartContainer().setOwner(slideLoader.getContext().getOwner());
                if (next.isInitialized()) {
                    ShapeNameUpdater.updateName(next);
                    GroupShapeLoader groupShapeLoader = ObjectCasts.castTo(next.getHandler(), GroupShapeLoader.class);
                    if (groupShapeLoader != null && groupShapeLoader.getGroupItems() != null && next.getShapeType() == 1) {
                        // Inserting at index 0 reverses the order: with loaders A, B and C all
                        // qualifying, the second loop visits C, B, A.
                        list.insertItem(0, next);
                    }
                }
            }
        } finally {
            // The iterator is disposed even when a loader throws, provided it supports disposal.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        Iterator it2 = list.iterator();
        try {
            while (it2.hasNext()) {
                ShapeLoader shapeLoader = (ShapeLoader) it2.next();
                // Checked once per group before its transform, so an interruption stops between
                // groups and leaves the earlier ones already transformed.
                slideLoader.getContext().getInterruptionToken().throwIfInterruptionRequested();
                GroupShape groupShape = ObjectCasts.castTo(shapeLoader.getHandler().getShape(), GroupShape.class);
                // A handler whose shape is not a GroupShape is skipped without error.
                if (groupShape != null) {
                    GroupTransformHelper.applyTransform(groupShape, shapeLoader.getDataContainer());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                ((IDisposable) it2).dispose();
            }
        }
    }

    public static void applyTransform(GroupShapeRenderer groupShapeRenderer) {
        // Prefers the source shape when it is a GroupShape, otherwise casts the renderer's own
        // shape, which then must be a GroupShape.
        GroupShape groupShape = ObjectCasts.castTo(groupShapeRenderer.getSourceShape(), GroupShape.class);
        if (groupShape == null) {
            groupShape = (GroupShape) groupShapeRenderer.getShape();
        }
        ShapeContainer3 container = groupShapeRenderer.getContainer();
        RectRecord rectRecord = container.getTextProps();
        // Origin and group offset are copied, then each coordinate is multiplied by 12700 and
        // rounded before narrowing to int; an origin X of 1.5 becomes 19050.
        PointD2 copy = groupShape.getOrigin().copy();
        PointD2 copy2 = groupShape.getGroupOffset().copy();
        rectRecord.setLeft(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(copy.X * 12700.0)), 14));
        rectRecord.setTop(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(copy.Y * 12700.0)), 14));
        rectRecord.setWidth(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(copy2.X * 12700.0)), 14));
        rectRecord.setHeight(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(copy2.Y * 12700.0)), 14));
        RecordTable charProps = container.getCharProps();
        float rotation = groupShape.getTransform().getRotation();
        // Rotations within 1e-06 of zero add no record. For 90 degrees: 90 + 180 = 270, 270 % 360
        // = 270, minus 180 gives 90, and shifting left by 16 yields 5898240; each mask keeps the
        // intermediate value within 32 unsigned bits.
        if (MathHelper.abs(rotation) > 1e-06) {
            // Rotation normalized to [-180, 180) in 16.16 fixed point.
            ValueRecord valueRecord = new ValueRecord(4, false, (((ObjectCasts.toUInt32(Float.valueOf(rotation + 180.0f), 13) & 0xffffffffL) % 360L & 0xffffffffL) - 180L & 0xffffffffL) << 16 & 0xffffffffL);
            charProps.getTable().add(valueRecord);
        }
        // These writers run after the rotation record is added and before the flip flags and
        // anchor are set.
        writeGroupShape(groupShapeRenderer);
        writeHyperlinks(groupShapeRenderer);
        ShapeLockConverter.applyLock(groupShapeRenderer);
        FlipFlags paraProps = container.getParaProps();
        paraProps.setEnabled(true);
        // Grouped is set only when the renderer has no source shape and the group itself is
        // grouped.
        paraProps.setGrouped(!groupShapeRenderer.hasSource() && groupShape.isGrouped());
        PointD2 copy3 = groupShape.getExtent().copy();
        if (paraProps.isEnabled()) {
            // Near 90 or 270 degrees the bounds are stored with width and height swapped.
            boolean swapped = rotation >= 45.0f && rotation < 135.0f || rotation >= 225.0f && rotation < 315.0f;
            // The swapped box keeps the original centre. With extent 100 by 40 and offset X 10: x
            // = 10 - (40 - 100) / 2 = 40 and width becomes 40, so the centre stays at 60 before
            // scaling by 12700.
            double x = swapped ? (groupShape.getTransform().getOffset().X - ((copy3.Y - copy3.X) / 2.0)) * 12700.0 : groupShape.getTransform().getOffset().X * 12700.0;
            double y = swapped ? (groupShape.getTransform().getOffset().Y - ((copy3.X - copy3.Y) / 2.0)) * 12700.0 : groupShape.getTransform().getOffset().Y * 12700.0;
            double width = swapped ? copy3.Y * 12700.0 : copy3.X * 12700.0;
            double height = swapped ? copy3.X * 12700.0 : copy3.Y * 12700.0;
            container.getParaProps().setFlipHorizontal(swapped ? groupShape.getTransform().getFlipH() == 1 : groupShape.getTransform().getFlipV() == 1);
            container.getParaProps().setFlipVertical(swapped ? groupShape.getTransform().getFlipV() == 1 : groupShape.getTransform().getFlipH() == 1);
            BoundsRecord boundsRecord = new BoundsRecord();
            boundsRecord.setBounds(new Rectangle2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(x)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(y)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(width)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(height)), 14)));
            // The rounded rectangle is stored on the container as a BoundsRecord anchor.
            container.setAnchor(boundsRecord);
        } else {
            boolean swapped = rotation >= 45.0f && rotation < 135.0f || rotation >= 225.0f && rotation < 315.0f;
            // This branch takes the group's X, Y, width and height scaled by 8 and stores them as
            // a ChildAnchor, using the same centre-keeping swap as the branch above.
            double x = swapped ? (groupShape.getX() - ((groupShape.getHeight() - groupShape.getWidth()) / 2.0f)) * 8.0f : groupShape.getX() * 8.0f;
            double y = swapped ? (groupShape.getY() - ((groupShape.getWidth() - groupShape.getHeight()) / 2.0f)) * 8.0f : groupShape.getY() * 8.0f;
            double width = swapped ? groupShape.getHeight() * 8.0f : groupShape.getWidth() * 8.0f;
            double height = swapped ? groupShape.getWidth() * 8.0f : groupShape.getHeight() * 8.0f;
            container.getParaProps().setFlipHorizontal(swapped ? groupShape.getTransform().getFlipH() == 1 : groupShape.getTransform().getFlipV() == 1);
            container.getParaProps().setFlipVertical(swapped ? groupShape.getTransform().getFlipV() == 1 : groupShape.getTransform().getFlipH() == 1);
            ChildAnchor childAnchor = new ChildAnchor();
            childAnchor.setBounds(new Rectangle2(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(x)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(y)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(width)), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.round(height)), 14)));
            container.setAnchor(childAnchor);
        }
        // Runs last, after the anchor is set.
        ShapeFinalizer.finish(groupShapeRenderer);
    }
}
