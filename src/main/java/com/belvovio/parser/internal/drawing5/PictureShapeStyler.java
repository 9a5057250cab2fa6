/*
 * Reads the loader's handler and makes its component a picture frame, creating and attaching one
 * when the component is not already a PictureFrame. It then writes each format onto that same
 * frame in a fixed order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.ShapeContainer3;

/**
 * Applies picture frame settings (placeholder removal, geometry, fill, line
 * and effect formats) to a loaded shape.
 */
class PictureShapeStyler extends ShapeFormatWriter {
    /**
     * Changes the loader's handler in place, so after the call its component is a PictureFrame.
     */
    static void applyPictureStyle(ShapeLoader shapeLoader) {
        SlideShapeWrapper shapeWrapper = shapeLoader.getHandler();

        ShapeContainer3 shapeContainer =
                com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(
                        shapeLoader.getDataContainer(), ShapeContainer3.class);
        PictureFrame frame =
                com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(
                        shapeWrapper.getComponent(), PictureFrame.class);
        if (frame == null) {
            frame = shapeLoader.getShapes().addPictureFrame();
            shapeWrapper.setComponent(frame);
        }
        applyShapeBounds(shapeLoader);
        // Placeholders of type 4, 5 or 6 are removed, and any other placeholder type stays
        // attached.
        if ((frame.getPlaceholder() != null && frame.getPlaceholder().getType() == 4) || ((
                frame.getPlaceholder() != null && frame.getPlaceholder().getType() == 5) ||
                (frame.getPlaceholder() != null && frame.getPlaceholder().getType() == 6)))
            frame.removePlaceholder();
        // Set the preset type before the line format call below, because that call reads the type
        // back to choose the line code.
        frame.getGeometry().setPresetType(5);
        frame.getPictureFormat().setPictureFillMode(1);
        FillFormatter.applyFill(frame.getFillFormat(), shapeWrapper);

        IShapeFrame frameBounds = frame.getFrame();
        // The flip flag is true when exactly one of FlipH and FlipV equals 1. Both or neither give
        // false.
        LineFormatWriter2.applyLineFormat(frame.getLineFormat(),
                AdjustConverter.codeForType(frame.getGeometry().getPresetType()),
                (frameBounds.getFlipH() == 1 ^ frameBounds.getFlipV() == 1), shapeWrapper);
        EffectFormatter.applyEffectFormat(frame.getEffectFormat(),
                shapeWrapper);
        PictureFillHelper.readPictureFill(
                (PictureFillFormat)frame.getPictureFormat(), 4294967295L, shapeWrapper);
    }
}
