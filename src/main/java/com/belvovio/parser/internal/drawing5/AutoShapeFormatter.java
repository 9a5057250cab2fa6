/*
 * Builds or updates an auto shape from a loaded shape record, working through the
 * SlideShapeWrapper from loader.getHandler(). That wrapper's component, text frame and
 * presentation fonts are the state this code reads and changes. It reuses or creates the
 * AutoShape, applies bounds and picks geometry from the record's code. When the text frame is not
 * empty it applies fill, line, effect and 3D formats. It then rebuilds adjust values from defaults
 * plus record overrides, and for type 89 enlarges the frame around an arc. It writes text
 * paragraphs before the final refresh.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class AutoShapeFormatter extends ShapeFormatWriter {

    static void formatAutoShape(final ShapeLoader loader) {
        final SlideShapeWrapper mapper = loader.getHandler();
        final ShapeContainer3 shape = ObjectCasts.castTo(loader.getDataContainer(), ShapeContainer3.class);
        AutoShape autoShape = ObjectCasts.castTo(mapper.getComponent(), AutoShape.class);
        // A null cast means the wrapper holds no AutoShape, so a new one is created and stored;
        // otherwise the existing shape is updated in place.
        if (autoShape == null) {
            autoShape = loader.getShapes().createAutoShape();
            mapper.setComponent(autoShape);
        }
        applyShapeBounds(loader);
        // The flag is true only when the geometry's preset code is exactly 202.
        autoShape.setFlag(autoShape.getShapeData().getGeometryData().getPresetCode() == 202);
        int type_code = AdjustConverter.lookupValue(shape.getParaProps().getCode());

        // A type_code of 0 means AdjustConverter has no mapped type for the record's code.
        if (type_code == 0)
        // If AutoShape with certain type does not exists in ShapeType for attr value specified
        {
            // Record codes 0 and 100 build custom geometry from the record; any other unmapped
            // code takes its adjust values from the AutoShapeImp preset for that code.
            if (shape.getParaProps().getCode() != 0 && shape.getParaProps().getCode() != 100) {
                final AutoShapeImp imp = AutoShapeImp.forCode(shape.getParaProps().getCode());
                writeAdjustValues(autoShape.getGeometry(), imp, shape);
            } else {
                new GeometryBuilder3(autoShape.getGeometry(), shape);

                // Custom geometry with no handles is discarded: the component and its fonts entry
                // (keyed by shape id) are removed, and the early return skips formats and
                // finishAutoShape.
                if (autoShape.getGeometry().getHandles() == null) {
                    mapper.removeComponent();
                    mapper.getPresentationData().getFonts().removeItemByKey(loader.getShapeId());
                    return;
                }
            }
        } else if (shape.getParaProps().isFlag()) {
            // Runs only for a mapped type whose record flag is set.
            autoShape.getGeometry().encodeGuideIndex(type_code);
        }

        if (!mapper.getTextFrame().isEmpty()) {
            FillFormatter.applyFill(autoShape.getFillFormat(), mapper);
            LineFormatWriter2.applyLineFormat(autoShape.getLineFormat(), AdjustConverter.codeForType(autoShape.getShapeType()), false, mapper);
            EffectFormatter.applyEffectFormat(autoShape.getEffectFormat(), mapper);
            ThreeDFormatPptSerializer.loadThreeDFormat(autoShape.getThreeDFormat(), false, mapper);
        }

        if (autoShape.getGeometry().getAdjustValues() != null) {
            final IShapeFrame frame = autoShape.getFrame();
            int[] values;
            final AutoShapeImp imp = AutoShapeImp.forCode(shape.getParaProps().getCode());

            // Defaults come from the preset guides, truncated to the shorter array; with 3 adjust
            // values and 2 guides, values has length 2.
            if (imp != null && imp.getGuides() != null) {
                values = new int[MathHelper.min(autoShape.getGeometry().getAdjustValues().length, imp.getGuides().length)];
                ArrayHelper2.copy(ArrayHelper2.wrap(imp.getGuides()), ArrayHelper2.wrap(values), values.length);
            } else
                values = new int[autoShape.getGeometry().getAdjustValues().length];

            // Record overrides sit at property ids 327 + i, so adjust 0 reads 327 and adjust 1
            // reads 328; a missing or non-ValueRecord entry keeps the default.
            for (int i = 0; i < values.length; i++) {
                ValueRecord value = shape.getCharProps() != null ? ObjectCasts.castTo(shape.getCharProps().getFill().getValue(i + 327), ValueRecord.class) : null;
                if (value != null) {
                    values[i] = (int) value.getValue();
                }
            }

            // Every slot is replaced with a fresh "adj0", "adj1", … valued 0 before applyGuides
            // writes the computed values.
            for (int i = 0; i < autoShape.getGeometry().getAdjustValues().length; i++) {
                autoShape.getGeometry().getAdjustValues()[i] = new AdjustValue(StringHelper.concat(new String[] { "adj", Int32.toString(i) }), 0L);
            }

            AdjustConverter.applyGuides(autoShape.getGeometry().getAdjustValues(), autoShape.getGeometry().getPresetType(), values, frame.getWidth(), frame.getHeight());
            // For type 89 the two adjust angles define an arc on a unit circle centred at (0.5,
            // 0.5). The frame is then rescaled so that the arc's bounding box fills the original
            // frame. Example: angles 0 and 90 give a box from (0.5, 0.5) to (1, 1), so scale_x =
            // 2·width and translate_x = x − width.
            if (type_code == 89) {
                double top_angle = autoShape.getGeometry().getAdjustValues()[0].getAngle() % 360.0F;
                double left_angle = autoShape.getGeometry().getAdjustValues()[1].getAngle() % 360.0F;
                double top_radians = top_angle / 180 * Math.PI;
                double left_radians = left_angle / 180 * Math.PI;
                double leftx = MathHelper.cos(top_radians) / 2 + 0.5;
                double lefty = MathHelper.sin(top_radians) / 2 + 0.5;
                double rightx = MathHelper.cos(left_radians) / 2 + 0.5;
                double righty = MathHelper.sin(left_radians) / 2 + 0.5;
                double topx = MathHelper.min(leftx, rightx);
                double topy = MathHelper.min(lefty, righty);

                double bottomx = MathHelper.max(leftx, rightx);
                double bottomy = MathHelper.max(lefty, righty);

                // These clamps keep the box containing the circle's centre, whatever the
                // endpoints.
                if (topx > 0.5)
                    topx = 0.5;

                if (bottomx < 0.5)
                    bottomx = 0.5;

                if (topy > 0.5)
                    topy = 0.5;

                if (bottomy < 0.5)
                    bottomy = 0.5;

                // Unwrapping makes left_angle follow top_angle going forward, so passing 360 means
                // the arc crosses 0°, where x reaches 1.
                if (top_angle > left_angle)
                    left_angle += 360.0;

                if (left_angle > 360.0) {
                    bottomx = 1;
                }
                // Crossing 90°, 180° or 270° pushes the box to the circle's edge at y = 1, x = 0
                // or y = 0, where sin or cos reaches ±1.
                if (top_angle < 90 && left_angle > 90)
                    bottomy = 1;

                if (top_angle < 180 && left_angle > 180)
                    topx = 0;

                if (top_angle < 270 && left_angle > 270)
                    topy = 0;
                final double original_width = frame.getWidth();
                final double original_height = frame.getHeight();
                final double scale_x = original_width / (bottomx - topx);
                final double scale_y = original_height / (bottomy - topy);
                final double translate_x = frame.getX() - scale_x * topx;
                final double translate_y = frame.getY() - scale_y * topy;
                // The enlarged frame keeps the original flips and rotation.
                final IShapeFrame newFrame = new ShapeFrame(translate_x, translate_y, scale_x, scale_y, frame.getFlipH(), frame.getFlipV(), frame.getRotation());
                autoShape.setFrame(newFrame);
            }
        }

        finishAutoShape(mapper);
        autoShape.refresh();
    }

    /**
     * Does nothing unless the wrapper's component is an AutoShape; paragraphs must be written
     * before the text frame is finished.
     */
    static void finishAutoShape(final SlideShapeWrapper mapper) {
        AutoShape autoShape = (AutoShape) ObjectCasts.castTo(mapper.getComponent(), AutoShape.class);
        if (autoShape == null)
            return;

        TextFrameConverter.writeParagraphs(mapper.getTextFrame());
        mapper.getTextFrame().finish();
    }
}
