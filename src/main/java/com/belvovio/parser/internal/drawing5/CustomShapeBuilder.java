/*
 * Turns a draw frame that carries enhanced geometry into an AutoShape added to the given
 * collection, and returns null when the frame has none. A text box becomes shape type 5, the type
 * also used for ooxml-rect, with a reset and styled text frame holding the paragraphs. Any other
 * frame becomes an ellipse, an ooxml-rect, a named preset found through PresetNameTable, or,
 * failing those, a type 0 shape whose geometry GeometryBuilder fills. On that second path, flip
 * flags and adjust values are applied next, followed by the name, text, style names and hidden
 * state. Geometry parse failures become warnings on the style index's owner.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame3;

class CustomShapeBuilder
{
    /**
     * Throws ArgumentNullException when shapes or the frame is null.
     */
    public static Shape build(ShapeCollection shapes, DrawFrame3 customShapeElementData, SlideStyleIndex slideStyleData)
    {
        if (shapes == null)
        {
            throw new ArgumentNullException("shapes");
        }
        if (customShapeElementData == null)
        {
            throw new ArgumentNullException("customShapeElementData");
        }
        if (customShapeElementData.getEnhancedGeometry() != null)
        {
            ShapeStyleReference styleReference = new ShapeStyleReference(customShapeElementData);
            // The SVG position and size strings are parsed into one rectangle, which is reused by
            // every addAutoShape call below.
            RectangleF2 rectangle = CssValueHelper.parseRectangle(customShapeElementData.getSvgX(),
                customShapeElementData.getSvgY(),
                customShapeElementData.getWidth(),
                customShapeElementData.getHeight()).toRectangle();

            AutoShape shape = null;
            // Text boxes get false as the last addAutoShape argument while every other path passes
            // true. Their paragraph alignment is set to 1 before content is applied. They skip the
            // flip, adjust, name and style-name steps of the other branch.
            if (customShapeElementData.getEnhancedGeometry().isTextBox())
            {
                shape = (AutoShape) shapes.addAutoShape(5, rectangle.getX(), rectangle.getY(),
                    rectangle.getWidth(), rectangle.getHeight(), false);
                OdfTextFrameFiller.resetTextFrame((TextFrame) shape.addTextFrame(""), slideStyleData);
                OdfTextFrameFiller.applyDrawAndTextStyles((TextFrame) shape.getTextFrame(),
                    styleReference, slideStyleData);
                ((TextFrameFormat) shape.getTextFrame().getTextFrameFormat()).getParagraphFormat().setAlignment((byte) 1);

                ShapeOdpDeserializer.applyParagraphList((TextFrame) shape.getTextFrame(), styleReference,
                    customShapeElementData.getChildren(), slideStyleData, IndexedName.getEmpty());
                // The secondary style name is pushed onto the paragraphs only after they exist,
                // and only when the frame names a style.
                if (CssValueHelper.hasValue(customShapeElementData.getStyleName()))
                {
                    StyleApplier.applyToParagraphs(shape.getTextFrame().getParagraphs(),
                      styleReference.getSecondaryName(), slideStyleData);
                }
            }
            else
            {
                // Shape-type matching is case-sensitive for ellipse and ooxml-rect but
                // case-insensitive for trapezoid and for preset names.
                if ("ellipse".equals(customShapeElementData.getEnhancedGeometry().getShapeType()))
                {
                    shape = (AutoShape) shapes.addAutoShape(35, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), true);
                }
                else if ("ooxml-rect".equals(customShapeElementData.getEnhancedGeometry().getShapeType()))
                {
                    shape = (AutoShape) shapes.addAutoShape(5, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), true);
                }
                else
                {
                    // A trapezoid skips the preset lookup and is built from the custom geometry below
                    if (!StringHelper.equalsIgnoreCase("trapezoid", customShapeElementData.getEnhancedGeometry().getShapeType()))
                    {
                        String presetName = customShapeElementData.getEnhancedGeometry().getPresetName();
                        // Presets are placed at the rectangle's inner bounds, while the shapes on
                        // the other paths use the outer rectangle.
                        shape = createPresetShape(presetName, shapes, rectangle.getInnerBounds());
                    }

                    // Reached for trapezoids and for missing or unknown preset names. The adjust
                    // count is set to 0 before GeometryBuilder runs.
                    if (shape == null)
                    {
                        shape = (AutoShape) shapes.addAutoShape(0, rectangle.getX(), rectangle.getY(),
                            rectangle.getWidth(), rectangle.getHeight(), true);
                        shape.getGeometry().setAdjustCount(0);
                        // A failure here becomes a warning, and the shape keeps whatever geometry
                        // was built before the exception.
                        try
                        {
                            GeometryBuilder.applyGeometry(shape.getGeometry(), rectangle.getInnerBounds(),
                               customShapeElementData.getEnhancedGeometry());
                        }
                        catch (RuntimeException e)
                        {
                            slideStyleData.getOwner().addWarning("Geometry adjustments parse failed", 1);
                        }
                    }

                    // Either flip flag rewrites the placement. The rotation is first copied from
                    // the transform onto the shape, and both flags are then written as 0 or 1
                    // together with the placement's rotation.
                    if (customShapeElementData.getEnhancedGeometry().isFlipHorizontal() ||
                       customShapeElementData.getEnhancedGeometry().isFlipVertical())
                    {
                        ShapePlacement pe = shape.getPlacement();
                        byte v = (byte) (customShapeElementData.getEnhancedGeometry().isFlipVertical() ? 1 : 0);
                        byte h = (byte) (customShapeElementData.getEnhancedGeometry().isFlipHorizontal() ? 1 : 0);
                        pe.setHorizontalAlign(pe.getLocation().getOrientation());
                        shape.setRotation(shape.getTransform().getRotation());
                        pe.setAll(pe.getRotation(), v, h);
                    }

                    // Adjust values reach only shapes with a positive type, so the type 0 fallback
                    // never receives them.
                    if (CssValueHelper.hasValue(customShapeElementData.getEnhancedGeometry().getAdjustValues()) &&
                        (shape.getShapeType() > 0))
                    {
                        // Entries that are empty or fail to parse become 10000; for "5400 abc",
                        // the second entry becomes 10000 and the first is converted from the
                        // parsed float 5400.0.
                        final int DEFAULT_VALUE = 10000;
                        int[] adjusts = parseScaledValues(customShapeElementData.getEnhancedGeometry().getAdjustValues(), DEFAULT_VALUE);
                        AdjustConverter.applyAdjustments(shape.getGeometry().getAdjustments(), shape.getShapeType(),
                              adjusts, shape.getRawFrame().getWidth(), shape.getRawFrame().getHeight());
                    }
                }

                if (CssValueHelper.hasValue(customShapeElementData.getName()))
                {
                    shape.setName(customShapeElementData.getName());
                }
                // The text frame is reset before paragraphs are applied, the same order the text
                // box branch uses.
                OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), slideStyleData);

                // The primary style name takes precedence over the secondary one, each paired with
                // its own number (10 or 9); with neither present, the empty name is passed.
                IndexedName ind = IndexedName.getEmpty();
                if (CssValueHelper.hasValue(styleReference.getPrimaryName()))
                {
                    ind = IndexedName.of(styleReference.getPrimaryName(), 10);
                }
                else if (CssValueHelper.hasValue(styleReference.getSecondaryName()))
                {
                    ind = IndexedName.of(styleReference.getSecondaryName(), 9);
                }

                ShapeOdpDeserializer.applyParagraphList((TextFrame) shape.getTextFrame(), styleReference,
                     customShapeElementData.getChildren(), slideStyleData, ind);

                // The draw style name is applied before the presentation style name, so the
                // presentation style is applied last.
                ShapeOdpDeserializer.applyShapeStyleName(shape, customShapeElementData.getStyleName(), slideStyleData);
                ShapeOdpDeserializer.applyShapeStyleName(shape, customShapeElementData.getPresentationStyleName(), slideStyleData);

                ShapeOdpDeserializer.applyHiddenState((IShape) shape, customShapeElementData.getLayer(), slideStyleData);
            }
            // shape is non-null here, because every branch either assigns it or reaches the type 0
            // fallback.
            return shape;
        }
        return null;
    }

    /**
     * Returns null for names missing from PresetNameTable, so the caller falls back to custom
     * geometry; a found preset gets a 0.5 line width and dash style 0.
     */
    private static AutoShape createPresetShape(String presetName, IShapeCollection shapes, RectangleF2 rectangle)
    {
        int shapeId = findPresetIndex(presetName);
        if (shapeId == -1)
        {
            return null;
        }

        AutoShape shape = (AutoShape) shapes.addAutoShape(shapeId,
            rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), true);
        shape.getLineFormat().setWidth(0.5);
        shape.getLineFormat().setDashStyle((byte) 0);
        return shape;
    }

    /**
     * A linear, case-insensitive scan where the first matching name wins and its id is read from
     * ids at the same index; -1 means no match, which is also the case for a null name.
     */
    private static int findPresetIndex(String presetName)
    {
        for (int i = 0; i < PresetNameTable.names.length; i++)
        {
            String name = PresetNameTable.names[i];
            if (StringHelper.equalsIgnoreCase(name, presetName))
            {
                return PresetNameTable.ids[i];
            }
        }

        return -1;
    }

    // Entries that are empty or fail to parse get defaultValue
    private static int[] parseScaledValues(String value, int defaultValue)
    {
        // Null or empty input gives an empty array, so the caller applies zero adjustments.
        if (!StringHelper.isNullOrEmpty(value))
        {
            String[] items = StringHelper.split(StringHelper.trim(value), ' ');
            int[] adjusts = new int[items.length];
            for (int j = 0; j < adjusts.length; j++)
            {
                // The one-element array is the out parameter that tryParse writes the parsed value
                // into.
                float[] dblValue = new float[] { 0.0f };
                // An empty token is never passed to tryParse and gets defaultValue.
                boolean rv = !StringHelper.isNullOrEmpty(items[j]) && FloatHelper.tryParse(items[j], dblValue);
                float dblValue2 = dblValue[0];
                adjusts[j] = rv ? ObjectCasts.toInt32(dblValue2, 13) : defaultValue;
            }
            return adjusts;
        }
        else
        {
            return new int[0];
        }
    }
}
