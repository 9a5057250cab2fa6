/*
 * Turns a parsed EMF+ brush record into a paint object. createBrush looks at the record held in
 * the block's layout and, by its runtime type, hands it to one builder: a Buffer, a linear
 * gradient, a path gradient, a pattern paint or a textured brush. Colors and matrices go through
 * ObjectConverter, boundary paths through FontInfoFactory, and texture images through
 * ClipPathFactory. Both gradient builders share toGradientData and toFloatBufferPair for blend
 * data. No builder keeps state, so calls can come in any order.
 */
package com.belvovio.parser.internal.core.api.engine.internal.emfplus;

import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.core.api.engine.internal.drawing.PointFloat;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.geometry.PointConverter;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.FloatBufferPair;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GradientData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PathGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.PatternPaint;
import com.belvovio.parser.internal.core.api.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2;
import com.belvovio.parser.internal.drawing.model.AbstractRecord;
import com.belvovio.parser.internal.drawing.model.AnchorRecord;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.drawing.model.ColorStop;
import com.belvovio.parser.internal.drawing.model.Frame;
import com.belvovio.parser.internal.drawing.model.Gradient;
import com.belvovio.parser.internal.drawing.model.GroupSegment;
import com.belvovio.parser.internal.drawing.model.Indent;
import com.belvovio.parser.internal.drawing.model.IntArrayData;
import com.belvovio.parser.internal.drawing.model.Link2;
import com.belvovio.parser.internal.drawing.model.OffsetRecord;
import com.belvovio.parser.internal.drawing.model.Pattern2;
import com.belvovio.parser.internal.drawing.model.Range2;
import com.belvovio.parser.internal.drawing.model.Selection;
import com.belvovio.parser.internal.drawing.model.Spacing;
import com.belvovio.parser.internal.drawing.model.Stop;

public class BrushFactory {

    /**
     * The five record types are checked in turn and the first instanceof match wins. A null layout
     * fails every instanceof test, as does any other type, so both reach the
     * IllegalArgumentException.
     */
    public static TransformablePaint createBrush(Block block) {
        AbstractRecord brushData = block.getLayout();

        if (brushData instanceof Pattern2) {
            return toLinearBrush((Pattern2) brushData);
        }

        if (brushData instanceof Frame) {
            return toPathBrush((Frame) brushData);
        }

        if (brushData instanceof Indent) {
            return toBuffer((Indent) brushData);
        }

        if (brushData instanceof Spacing) {
            return toPatternPaint((Spacing) brushData);
        }

        if (brushData instanceof Selection) {
            return toTexturedBrush((Selection) brushData);
        }

        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    public static Buffer toBuffer(Indent indent) {
        // Each int in the supplement array becomes one color through toDrawingColor, so the Buffer
        // receives as many colors as the record holds, in the same order.
        return new Buffer(ObjectConverter.toDrawingColors(indent.createSupplement()));
    }

    private static LinearGradientBrush toLinearBrush(Pattern2 pattern) {
        // The gradient starts from the canvas rectangle and two ARGB colors read from getRight and
        // getY, with a fixed 0 as the fourth argument.
        LinearGradientBrush brush = LinearGradientBrush.create(RectangleConverter.toRectangleF(pattern.getCanvas()), ObjectConverter.toDrawingColor(pattern.getRight()),
                ObjectConverter.toDrawingColor(pattern.getY()), 0);
        brush.setWrapMode(pattern.getBottom());

        Gradient gradient = pattern.getGradient();
        if (gradient != null) {
            Stop[] stops = gradient.getStops();

            if (stops != null && stops.length > 0) {
                // Each stop is handled by its runtime type. IntArrayData sets a color blend,
                // ColorStop sets a preset blend, and any other type is skipped without error.
                for (Stop stop : stops) {
                    if (stop instanceof IntArrayData) {
                        brush.setColorBlend(toGradientData((IntArrayData) stop));
                    } else if (stop instanceof ColorStop) {
                        brush.setPresetBlend(toFloatBufferPair((ColorStop) stop));
                    }
                }
            }

            // The gradient transform is applied only when the gradient carries bounds; otherwise
            // the brush keeps whatever transform LinearGradientBrush.create gave it.
            if (gradient.getBounds() != null) {
                brush.setGradientTransform(ObjectConverter.toMatrix(gradient.getBounds()));
            }
        }

        return brush;
    }

    private static PathGradientBrush toPathBrush(Frame frame) {
        PathGradientBrush brush;

        // A Link2 segment supplies the boundary as a full path record. Any other segment is cast
        // to GroupSegment, so a segment of a third type fails with ClassCastException.
        if (frame.getSegment() instanceof Link2) {
            Link2 link = (Link2) frame.getSegment();
            brush = new PathGradientBrush(FontInfoFactory.toPath(link.getTarget()));
        } else {
            PointF2[] points = ((GroupSegment) frame.getSegment()).getItems();
            // Every point from index 0 up to the array length is converted, with both boolean
            // options off.
            brush = new PathGradientBrush(PointConverter.toPointDArrayRange(points, 0, points.length, false, false));
        }

        brush.setWrapMode(frame.getOffsetY());
        brush.setCenterColor(ObjectConverter.toDrawingColor(frame.getLength()));
        brush.setCenterPoint(PointConverter.toPointF(frame.getBuffer()));
        brush.setSurroundColors(ObjectConverter.toDrawingColors(frame.getWidths()));

        // Every part of the region is optional, and the transform, blend and focus point are each
        // set only when their part is present.
        if (frame.getRegion() != null) {
            AnchorRecord region = frame.getRegion();

            if (region.getAnchor() != null) {
                brush.setTransform5(ObjectConverter.toMatrix(region.getAnchor()));
            }

            // A fill of a type other than IntArrayData or ColorStop leaves the brush's blend
            // untouched.
            if (region.getFill() != null) {
                if (region.getFill() instanceof IntArrayData) {
                    brush.setInterpolationColors(toGradientData((IntArrayData) region.getFill()));
                } else if (region.getFill() instanceof ColorStop) {
                    brush.setBlend(toFloatBufferPair((ColorStop) region.getFill()));
                }
            }

            if (region.getOffset() != null) {
                OffsetRecord offset = region.getOffset();
                // The two focus offsets are wrapped in a new PointFloat before they are handed to
                // copyFocusPointTo.
                brush.copyFocusPointTo(new PointFloat(offset.getOffsetX(), offset.getOffsetY()));
            }
        }

        return brush;
    }

    private static PatternPaint toPatternPaint(Spacing spacing) {
        // The gap value and two ARGB colors, read from bottom and top, go straight into the
        // PatternPaint.
        return new PatternPaint(spacing.getGap(), ObjectConverter.toDrawingColor(spacing.getBottom()), ObjectConverter.toDrawingColor(spacing.getTop()));
    }

    private static TexturedBrush toTexturedBrush(Selection selection) {
        Range2 range = selection.getRange();
        // The image is built from the range end through ClipPathFactory, so an unknown image or
        // bitmap kind throws there, before the brush is created.
        ImageBase image = ClipPathFactory.toImage(range.getEnd());

        TexturedBrush brush = new TexturedBrush(image, selection.getEnd());
        if (range.getStart() != null) {
            brush.setTransform7(ObjectConverter.toMatrix(range.getStart()));
        }

        return brush;
    }

    public static GradientData toGradientData(IntArrayData data) {
        // The count sizes the GradientData, and then the colors and float positions are copied in
        // from the record.
        GradientData gradientData = new GradientData(data.getCount());
        gradientData.setColors(ObjectConverter.toDrawingColors(data.getValues2()));
        gradientData.setValues(data.getFloatValues());

        return gradientData;
    }

    private static FloatBufferPair toFloatBufferPair(ColorStop stop) {
        FloatBufferPair pair = new FloatBufferPair(stop.getPositions());
        pair.setSecond(stop.getColor());
        // The snap below reads the last element, so an empty position array throws
        // ArrayIndexOutOfBoundsException at that point.
        float[] values = stop.getFirstValues();
        // Snap a last value that is almost 1 to exactly 1
        if (Math.abs(values[values.length - 1] - 1.0f) < 1e-5) {
            // For example, 0.999998 differs from 1 by about 0.000002, which is under 1e-5, so it
            // becomes exactly 1.0f. A value of 0.9999 differs by 0.0001 and stays as it is.
            values[values.length - 1] = 1.0f;
        }
        pair.setFirst(values);

        return pair;
    }
}
