/*
 * Draws a text record in one of three ways: as one string, as single characters, or as filled
 * glyph outlines, depending on bits of the record's segment count. handle looks up a font from the
 * low-byte slot and resolves a paint. When the record has a font value, it saves the current
 * transform and applies a color adjustment. It then converts the record's points and picks a
 * drawing path. The finally block restores the saved transform even when drawing throws. Value 2
 * marks vertical text, value 1 chooses string drawing over glyph outlines, and value 4 anchors
 * everything at the first point.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.e.internal.converters.GraphicsConverter;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.ColorSource;
import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.drawing.PointF2;
import com.belvovio.parser.internal.bitmap.TransformablePaint;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.objects.FontDefinition;
import com.belvovio.parser.internal.document.model.NodeRef;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.model.PathRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.structures.RecordPoint;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;

public class ShowTextHandler extends DrawTextHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        PathRecord2 pathRecord = (PathRecord2)record;
        // A segment count of 6, for example, has value 2 set, so the text is vertical; it has
        // value 4 set and value 1 clear, so glyph outlines are placed at the first point.
        boolean vertical = (pathRecord.getSegmentCount() & 2) != 0;
        // The vertical flag is passed into font conversion and also into the string path, where it
        // chooses the axis for spacing.
        FontFace font = GraphicsConverter.convertPen((FontDefinition)recorder.getObject(pathRecord.getLowByte() & 0xFF), vertical);
        TransformablePaint paint = resolvePaint(recorder, pathRecord);
        // Stays null unless a color adjustment is applied, and the finally block uses that null to
        // skip restoring.
        Matrix2 savedTransform = null;
        try {
            if (pathRecord.getFont() != null) {
                // The transform is captured before setColorAdjustment so it can be put back once
                // this record has been drawn.
                savedTransform = recorder.getRenderer().getState().getTransform();
                recorder.getRenderer().setColorAdjustment(GraphicsConverter.convertFont(pathRecord.getFont()));
            }

            RecordPoint[] recordPoints = pathRecord.getPoints();
            // Every record point is converted, from index 0 to the array length, with both flags
            // false.
            PointF2[] points = PointConverter.toPointsFromRange(recordPoints, 0, recordPoints.length, false, false);
            String text = pathRecord.getText();

            // Bit 1 draws the text as strings, otherwise as glyph outlines
            if ((pathRecord.getSegmentCount() & 1) != 0) {
                drawCharsAdvancing(recorder, pathRecord, paint, font, vertical, text, points);
            } else {
                drawGlyphRun(recorder, pathRecord, paint, font, text, points);
            }
        } finally {
            if (savedTransform != null) {
                recorder.getRenderer().restoreTransform(savedTransform);
            }
        }
    }

    /**
     * A closed record carries its color directly, with the point count read as an ARGB value.
     * Otherwise the point count is a slot holding a NodeRef, which BrushConverter turns into the
     * paint.
     */
    private TransformablePaint resolvePaint(EmfRecorder recorder, PathRecord2 pathRecord) {
        if (pathRecord.isClosed()) {
            return new ColorSource(ArgbColor.fromArgb(pathRecord.getPointCount()));
        }
        return BrushConverter.convertBrush((NodeRef)recorder.getObject(pathRecord.getPointCount()));
    }

    private void drawGlyphRun(GraphicsRenderer renderer, PathRecord2 pathRecord,
            TransformablePaint paint, FontFace font, String text, PointF2[] points) {
        // toCodes yields one code per character, and these codes are used as the glyph codes of
        // the AWT font.
        int[] codes = toCodes(text);
        Font awtFont = FontFace.toAwtFont(font);
        // The font render context is taken from the renderer's graphics, so the outlines are built
        // for that context.
        GlyphVector glyphs = awtFont.createGlyphVector(renderer.getGraphics().getFontRenderContext(), codes);
        Graphics2 device = renderer.getRenderer();
        // The glyphs drawn are capped by the record's flag count and by the vector's glyph count;
        // a flag count of 5 with a 3-character text draws 3.
        int count = Math.min(pathRecord.getFlagCount(), glyphs.getNumGlyphs());
        // With no points there is no origin for any glyph, so nothing is drawn.
        if (points.length == 0) {
            return;
        }
        
        // Bit 4 places the whole run at the first point
        if ((pathRecord.getSegmentCount() & 4) != 0) {
            PointF2 origin = new PointF2(points[0].getX(), points[0].getY());
            // Every glyph is shifted by the same origin, so its spacing comes only from its
            // position inside the glyph vector.
            for (int i = 0; i < count; ++i) {
                Shape glyphOutline = glyphs.getGlyphOutline(i);
                device.fillShape(paint, GraphicsPath2.fromShape(AffineTransform.getTranslateInstance(origin.getX(), origin.getY()).createTransformedShape(glyphOutline)));
            }
        } else {
            // Each glyph needs its own point, so the count is cut to the number of points; with 4
            // glyphs and 2 points, only 2 are drawn.
            count = Math.min(count, points.length);
            for (int i = 0; i < count; ++i) {
                PointF2 origin = new PointF2(points[i].getX(), points[i].getY());
                Shape glyphOutline = glyphs.getGlyphOutline(i);
                device.fillShape(paint, GraphicsPath2.fromShape(AffineTransform.getTranslateInstance(origin.getX(), origin.getY()).createTransformedShape(glyphOutline)));
            }
        }
    }

    private void drawCharsAdvancing(GraphicsRenderer renderer, PathRecord2 pathRecord,
            TransformablePaint paint, FontFace font, boolean vertical,
            String text, PointF2[] points) {
        // The advance is one glyph's width scaled to the font size and is used below as a vertical
        // offset.
        float advance = measureAdvance(font);
        if (points.length == 0) {
            return;
        }
        
        // Bit 4 draws the whole string at the first point
        if ((pathRecord.getSegmentCount() & 4) != 0) {
            PointF2 origin = new PointF2(points[0].getX(), points[0].getY());
            // The point is raised by one advance, so a point at y 100 with an advance of 12 draws
            // the string at y 88.
            origin.setY(origin.getY() - advance);
            renderer.getRenderer().drawString(text, font, paint, origin);
        } else {
            Graphics2 device = renderer.getRenderer();
            // The spacing is measured once, with 0 and false, and then added to every character,
            // so all characters shift by the same amount.
            float spacing = measureSpacing(device, font, 0.0f, false);
            // A character needs both a point and a place in the text, so the count is the smallest
            // of flag count, points and text length; 10, 4 and 6 give 4.
            int count = Math.min(pathRecord.getFlagCount(), Math.min(points.length, text.length()));
            
            for (int i = 0; i < count; ++i) {
                PointF2 origin = new PointF2(points[i].getX(), points[i].getY() - advance);
                // Vertical text adds the spacing to y and horizontal text adds it to x.
                if (vertical) {
                    origin.setY(origin.getY() + spacing);
                } else {
                    origin.setX(origin.getX() + spacing);
                }
                // Each character is drawn as a one-character string at its own origin.
                device.drawString(text.substring(i, i + 1), font, paint, origin);
            }
        }
    }

    private int[] toCodes(String text) {
        // Each character is encoded on its own, so multi-byte encodings still give one code per
        // character, taken from its first byte.
        int[] codes = new int[text.length()];
        for (int i = 0; i < codes.length; ++i) {
        	// getBytes uses the platform default charset, so the code for a non-ASCII character
        	// depends on that charset; in an ASCII-compatible one, 'A' gives 65.
        	byte[] bytes = text.substring(i, i + 1).getBytes();
        	// An empty byte array gives code 0, and the 0xFF mask keeps every code between 0 and
        	// 255.
        	codes[i] = bytes.length > 0 ? bytes[0] & 0xFF : 0;
        }
        return codes;
    }

    /**
     * Scales an advance width from font units to the font size: an advance of 1024 units at size
     * 12 with 2048 units per em gives 6.
     */
    private float measureAdvance(FontFace font) {
        FontFamily family = font.getFamily();
        int glyphIndex = font.getGlyphIndex();
        float advanceWidth = family.getAdvanceWidth(glyphIndex);
        float fontSize = font.getFontSize();
        float unitsPerEm = family.getUnitsPerEm(glyphIndex);
        // The division is done in float, so a units-per-em of 0 gives infinity or NaN instead of
        // throwing.
        return (advanceWidth * fontSize) / unitsPerEm;
    }
}
