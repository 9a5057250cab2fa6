/*
 * Renders a text string from a page header, either as characters drawn at given points or as
 * filled glyph outlines. execute reads bit 0x2 of the height field, builds the font and paint, and
 * applies the record's transform if present. It converts the record's points to PointF2 and
 * chooses a drawing path by bit 0. In both paths bit 0x4 places everything at the first point, and
 * glyphCount caps the number drawn by the record's offset. The transform is undone in a finally
 * block, so later commands see the surface as it was.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.drawing.model.Label;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF;
import com.belvovio.parser.internal.c.a.b.internal.headers.PageHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.drawing.PointF2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.geometry.PointConverter;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.util.Locale;

public class GlyphStringOperation extends DrawStringHandler {
    @Override
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        PageHeader r = (PageHeader) record;
        // The 0x2 bit has two uses: it is the second argument to createFont, and in positioned
        // drawing it decides whether the per-char shift goes to y or to x.
        boolean isBold = (r.getHeight() & 0x2) != 0;

        // The font source is the table entry at the unsigned byte index (0..255) and must be a
        // Label.
        FontWrapper fnt = ObjectConverter
                .createFont((Label) g.isPositionRelative(r.getByteValue() & 0xFF), isBold);
        TransformablePaint hgs = resolveSource(g, r);
        // This stays null unless a transform is applied; the finally block relies on that to
        // decide whether to restore.
        TransformMatrix savedTransform = null;
        try {
            if (r.getColorSpace() != null) {
                // A clone is saved rather than the live matrix object. The restore in finally then
                // gets the state from before applyMatrix, even if the surface changes its matrix
                // in place.
                savedTransform = g.getSurface().getTransform().clone2();

                g.getSurface().applyMatrix(ObjectConverter.createTransform(r.getColorSpace()));
            }

            PointF[] points = r.getTiles();
            // The whole array is converted, from 0 to its length. An empty array gives an empty
            // tiles array, which both drawing paths guard against.
            PointF2[] tiles = PointConverter.toPointFArrayRange(points, 0, points.length, false, false);
            String title = r.getTitle();

            // bit 0 draws the characters as text, otherwise the glyph outlines are filled
            if ((r.getHeight() & 1) > 0) {
                drawPositionedGlyphs(g, r, hgs, fnt, isBold, title, tiles);
            } else {
                drawGlyphOutlines(g, r, hgs, fnt, title, tiles);
            }
        } finally {
            // finally also runs when drawing throws, so an exception never leaves the record's
            // transform on the surface.
            if (savedTransform != null) {
                g.getSurface().restoreMatrix(savedTransform);
            }
        }
    }

    /**
     * The width field serves as the paint: an ARGB color when enabled, otherwise the table index
     * of a Block brush.
     */
    private TransformablePaint resolveSource(MetafileRenderer g, PageHeader r) {
        if (r.isEnabled()) {
            return new Buffer(DrawingColor.fromArgb(r.getWidth()));
        } else {
            return BrushFactory.createBrush((Block) g.isPositionRelative(r.getWidth()));
        }
    }

    /**
     * Draws characters with drawText, with every y lifted by the baseline offset. With bit 0x4 the
     * whole string is drawn once at the first point. Otherwise each char is drawn at its own
     * point.
     */
    private void drawPositionedGlyphs(GraphicsContext g, PageHeader r, TransformablePaint hgs, FontWrapper fnt, boolean isBold, String title, PointF2[] tiles) {
        // Returning here avoids reading tiles[0], so an empty point list draws nothing instead of
        // throwing.
        if (tiles.length == 0) {
            return;
        }
        float relX = computeBaselineOffset(fnt);
        if ((r.getHeight() & 0x4) > 0) {
            PointF2 p0 = new PointF2(tiles[0].getX(), tiles[0].getY());
            p0.setY(p0.getY() - relX);

            g.getSurface().drawText(title, fnt, hgs, p0);
        } else {
            Canvas canvas = g.getSurface();
            // measureOffset is computed once per string and then added to every char, on y when
            // bit 0x2 is set and on x otherwise.
            float shiftY = measureOffset(canvas, fnt, 0, false);
            // For example, 5 points, title "abc" and offset 10 give min(5,3)=3 and then
            // min(10,3)=3 chars. An offset of 0 or below draws nothing.
            int count = glyphCount(r, Math.min(tiles.length, title.length()));
            for (int i = 0; i < count; i++) {
                PointF2 p0 = new PointF2(tiles[i].getX(), tiles[i].getY() - relX);
                if (isBold) {
                    p0.setY(p0.getY() + shiftY);
                } else {
                    p0.setX(p0.getX() + shiftY);
                }
                // substring(i, i+1) draws one UTF-16 char per point, so a surrogate pair is split
                // across two points.
                canvas.drawText(title.substring(i, i + 1), fnt, hgs, p0);
            }
        }
    }

    /**
     * Converts the title to one byte value per char and passes those values to createGlyphVector
     * as glyph codes, not as characters. Each resulting glyph outline is then translated by a
     * point and filled as a path.
     */
    private void drawGlyphOutlines(GraphicsContext g, PageHeader r, TransformablePaint hgs, FontWrapper fnt, String title, PointF2[] tiles) {
        int[] data = toByteValues(title);

        GlyphVector fontOutline = FontWrapper.toFont(fnt)
                .createGlyphVector(g.getGraphics().getFontRenderContext(), data);
        Canvas canvas = g.getSurface();
        int numGlyphs = fontOutline.getNumGlyphs();

        // With bit 0x4 every glyph is moved by the same first point. getGlyphOutline already
        // places each glyph at its position within the vector, so the glyphs still spread along
        // the line.
        if ((r.getHeight() & 0x4) > 0) {
            if (tiles.length == 0) {
                return;
            }
            PointF2 offset = new PointF2(tiles[0].getX(), tiles[0].getY());
            // Here only the glyph count and the record's offset limit the loop, because the first
            // point is reused for every glyph.
            int count = glyphCount(r, numGlyphs);
            for (int i = 0; i < count; i++) {
                Shape outline = fontOutline.getGlyphOutline(i);
                AffineTransform at = AffineTransform.getTranslateInstance(offset.getX(), offset.getY());
                Shape shape = at.createTransformedShape(outline);
                canvas.fillPath(hgs, GraphicsPath2.fromShape(shape));
            }
        } else {
            // Each glyph i is moved by point i. The loop count is the smallest of the glyph count,
            // the point count and the record's offset, so extra points or glyphs are ignored.
            int count = glyphCount(r, Math.min(numGlyphs, tiles.length));
            for (int i = 0; i < count; i++) {
                PointF2 offset = new PointF2(tiles[i].getX(), tiles[i].getY());
                Shape outline = fontOutline.getGlyphOutline(i);
                AffineTransform at = AffineTransform.getTranslateInstance(offset.getX(), offset.getY());
                Shape shape = at.createTransformedShape(outline);
                canvas.fillPath(hgs, GraphicsPath2.fromShape(shape));
            }
        }
    }

    /**
     * Uses the platform default charset. Each char is encoded on its own, so multi-byte encodings
     * still give one value per char, taken from its first byte.
     */
    private int[] toByteValues(String title) {
        int[] data = new int[title.length()];
        for (int j = 0; j < data.length; j++) {
            byte[] bytes = title.substring(j, j + 1).getBytes();
            data[j] = bytes.length > 0 ? bytes[0] & 255 : 0;
        }
        return data;
    }

    private int glyphCount(PageHeader r, int available) {
        // Clamps the record's offset into 0..available. For example, offset -3 with 4 available
        // gives 0, and offset 7 with 4 available gives 4.
        return (int) Math.max(0, Math.min(r.getOffset(), available));
    }

    /**
     * Scales the style's glyph advance from em units to the font size. For example, advance 1500
     * with em size 2000 at size 12 gives 9.0.
     */
    private float computeBaselineOffset(FontWrapper fnt) {
        FontDescriptor font = fnt.getFamily();
        int style = fnt.getStyle();

        return font.getGlyphAdvance(style) * fnt.getSize() / font.getEmSize(style);
    }

    /**
     * Prints the current transform, the font family and size, and the text with all its points to
     * System.err, formatted as drawing statements, one per line.
     */
    private void logTextDebug(GraphicsContext g, FontWrapper fnt, String title, PointF2[] tiles) {
        TransformMatrix transform = g.getSurface().getTransform();
        System.err.println(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));",
                transform.getTransform().getScaleX(),
                transform.getTransform().getShearY(),
                transform.getTransform().getShearX(),
                transform.getTransform().getScaleY(),
                transform.getTransform().getTranslateX(),
                transform.getTransform().getTranslateY()));
        System.err.println(String.format(Locale.ENGLISH, "msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.World);", fnt.getFamily().getName(), fnt.getSize()));

        // output text
        System.err.println(String.format("drawStringUsingPositions(\"%s\", new PointF[]{", title));
        for (PointF2 p : tiles) {
            System.err.print(String.format(Locale.ENGLISH, "new PointF(%ff, %ff), ", p.getX(), p.getY()));
        }
        System.err.println("}, g, msFont, msBrush);");
        System.err.println("");
    }
}
