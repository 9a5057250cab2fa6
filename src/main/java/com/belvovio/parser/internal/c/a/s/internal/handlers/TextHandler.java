/*
 * Renders a driver-string record as text runs placed at explicit glyph positions. playDriverString
 * first recovers a string from the record's values, either directly or through the current font's
 * cmap. It then builds a scaled font and a brush and emits either one run for the whole string or
 * one run per glyph. emitRun builds each run's matrix and wraps the run in a BlockElement on the
 * surface. singleLine is instance state, and the registry holds one TextHandler, so the flag is
 * shared by every record of that type.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusDrawDriverString;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.paint.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.paint.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.players.DriverStringRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.transform.MatrixTransformHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextHandler extends DriverStringRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);
    /**
     * Defaults to false, which selects the per-glyph branch; when true, only the first glyph
     * position is used.
     */
    private boolean singleLine;

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void playDriverString(EmfPlusDrawDriverString driverString, GraphicsContext graphicsContext) {
        String str = "";
        short[] glyphs = driverString.getGlyphs();
        // Bit 0 set: the values are character codes; otherwise they are glyph indices mapped back through the font's cmap.
        if ((driverString.getDriverStringOptions() & 0x0001) == 1) {
            str = PrimitiveArrayReader.encodeUtf16(glyphs);
        } else {
            // The font is resolved from the context font's family name and style, so the cmap
            // lookup depends on the context font having been set before this record.
            OpenTypeFont font = FontSettings.getInstance().createFontForName(graphicsContext.getFont().getFamily().getName(),
                    graphicsContext.getFont().getStyle(), null);
            char[] chars = new char[glyphs.length];
            for (int i = 0; i < glyphs.length; i++) {
                // Each glyph value is mapped back to a character and narrowed to char.
                chars[i] = (char) (font.getCmap().lookupChar(glyphs[i]).getValue());
            }
            str = StringHelper.fromChars(chars);
        }

        FontSpec fontSpec = graphicsContext.getFont();
        ChartSeries fontRef =
                FontSettings.getInstance().createScaledFont(
                        fontSpec.getName(),
                        fontSpec.getSize(),
                        fontSpec.getStyle());
        Brush2 csBrush = GeometryConverter.createCommandObject(graphicsContext.getBrushState());
        // The value returned by baselineOffset is subtracted from every glyph's y, which shifts
        // all runs by the same amount.
        float yOffset = baselineOffset(fontSpec);

        // Either one run for the whole string at the first glyph position, or one run per glyph.
        if (singleLine) {
            PointF pos = driverString.getGlyphPos()[0].getLocation().toPointF2();
            pos.setY(pos.getY() - yOffset);
            emitRun(fontRef, csBrush, pos.copy(), str, driverString.getDriverStringOptions(), graphicsContext);
        } else {
            // str.charAt(i) is read for each of the getGlyphCount() glyphs, so the string must
            // have at least that many characters.
            for (int i = 0; i < driverString.getGlyphCount(); i++) {
                PointF pos = driverString.getGlyphPos()[i].getLocation().toPointF2();
                pos.setY(pos.getY() - yOffset);
                emitRun(fontRef, csBrush, pos.copy(), CharHelper.stringFromChar(str.charAt(i)), driverString.getDriverStringOptions(), graphicsContext);
            }
        }
    }

    private void emitRun(ChartSeries fontRef, Brush2 csBrush, PointF pos, String content, long options, GraphicsContext graphicsContext) {
        // The multiply below is applied to the result of copy() rather than to
        // getCombinedTransform() itself.
        Matrix embedXfm = graphicsContext.getCombinedTransform().copy();
        SizeF boxSize = new SizeF();
        // The run is created with a null pen and is then given a default-color Pen2 as its stroke
        // paint. Its box size comes from the new SizeF above.
        TextRun run = new TextRun(fontRef, csBrush, null, pos.copy(), content, boxSize.copy(), 0.0f);
        run.setStrokePaint(new Pen2(ArgbColor.DEFAULT_COLOR));
        run.setLayer(4);
        // The origin is converted to an integer point before the rotation matrix is built.
        embedXfm.multiply(GeometryConverter.toMatrixParts(MatrixTransformHelper.applyRotation(
                Point.toPointF(new Point(TypeHelper.castToInt(Float.valueOf(pos.getX()), 13),
                        TypeHelper.castToInt(Float.valueOf(pos.getY()), 13))).copy(),
                new Matrix2(), boxSize.copy(), fontRef, 6, 0.0f)));
        // The run's paint area is the combined transform multiplied by the rotation matrix built
        // for this glyph's integer origin.
        run.setPaintArea(GeometryConverter.fromMatrixParts(embedXfm));
        BlockElement block = new BlockElement();
        block.setContent(run);
        ((ContainerNode) graphicsContext.getSurface()).addChild(block);
    }
}
