/*
 * Metafile record that creates a brush object. A record is filled either by read, from record
 * bytes, or by fromPaint, which maps solid and SymbolPaint paints onto a style, colour and hatch
 * held in a BrushDescriptor. play adds the descriptor's brush to the renderer's objects before
 * calling the base record playback. toPen derives a pen from the brush colour.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfobjects;

import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;

import java.awt.Color;
import java.io.IOException;

public final class BrushRecord extends com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record {
    com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor brushDescriptor;
    /**
     * Set only by fromPaint for a SymbolPaint, to its stroke brush colour; in every other case it
     * stays null.
     */
    private Color color = null;

    public BrushRecord() {

    }

    public BrushRecord(com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor descriptor) {
        brushDescriptor = descriptor;
    }

    /**
     * The descriptor takes its arguments in the order hatch, colour, style.
     */
    public BrushRecord(int style, Color color, int hatch) {
        brushDescriptor = new com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor(hatch, color, style);
    }

    public static BrushRecord fromPaint(com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2 paint) {
        // Defaults are style 0, black and hatch 0; any paint that is neither type keeps them.
        int style = 0;
        Color color = Color.BLACK;
        int hatch = 0;

        if (paint instanceof SymbolPaint) {
            style = 2;
            SymbolPaint hpaint = (SymbolPaint) paint;
            // Types above 6 leave the hatch at 0.
            if (hpaint.getType() <= 6)
                hatch = hpaint.getType();

            color = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.toAwtColor(hpaint.getFillBrush());

        } else if (paint instanceof SolidBrush2) {
            color = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.toAwtColor(((SolidBrush2) paint).getColor());
        }

        BrushRecord brush = new BrushRecord(style, color, hatch);

        if (paint instanceof SymbolPaint) {
            brush.color = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.toAwtColor(((SymbolPaint) paint).getStrokeBrush());
        }

        return brush;
    }

    public PenRecord toPen() {
        // Copies only the colour; style and width keep the pen's defaults.
        return new PenRecord(brushDescriptor.getColor());
    }

    @Override
    public void read(byte[] recordData, int pos, int size) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException, IOException {
        brushDescriptor = new com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor();
        // Parses from pos and ignores size.
        brushDescriptor.readV1(recordData, pos);
    }

    @Override
    public int getType() {
        return 0x2fc;
    }

    @Override
    public void play(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2 metafile, int bytesRead) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException {
        renderer.addObject(brushDescriptor.createBrush());

        // The object is registered before the base playback runs.
        super.play(renderer, metafile, bytesRead);
    }

    public Color getColor() {
        return color;
    }
}
