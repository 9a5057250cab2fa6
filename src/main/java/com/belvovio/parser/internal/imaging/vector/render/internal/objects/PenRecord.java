/*
 * Holds pen settings, built from a width, color and style, from a paint object, or from compact
 * record bytes, and on render adds the stroke they create to the renderer's objects. A second
 * color is set only for SymbolPaint sources and is exposed through getColor. toBrush makes a
 * BrushRecord from the pen color.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.ColorSource;
import com.belvovio.parser.internal.bitmap.TransformablePaint;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.SymbolPaint;
import com.belvovio.parser.internal.fontdata.PenSettings;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.awt.Color;
import java.io.IOException;

/**
 * Represents a Pen metafile record
 */
public final class PenRecord extends WmfRecord2 {
    PenSettings pen;
    /**
     * Null unless fromPen was given a SymbolPaint, in which case it holds that paint's secondary
     * fill.
     */
    private Color color = null;

    public PenRecord() {
    }

    public PenRecord(PenSettings pen) {
        this.pen = pen;
    }

    public PenRecord(int width, Color color, int style) {
        this.pen = new PenSettings(style, color, width);
    }

    /**
     * A SymbolPaint yields width 2, its type as the style when that type is at most 6 (otherwise
     * 0), and its primary fill as the color. A ColorSource yields width 0, style 0 and its ARGB
     * color. Any other paint gives a black, zero-width, style 0 pen. Example: a SymbolPaint of
     * type 9 gets style 0.
     */
    public static PenRecord fromPen(TransformablePaint pen) {
        int width = 0;
        Color color = Color.BLACK;
        int style = 0;
        if (pen instanceof SymbolPaint) {
            width = 2;
            SymbolPaint gradientPen = (SymbolPaint) pen;
            if (gradientPen.getType() <= 6)
                style = gradientPen.getType();
            color = ArgbColor.toColor(gradientPen.getPrimaryFill());
        }
        else if (pen instanceof ColorSource) {
            ColorSource drawingColorBrush = (ColorSource) pen;
            color = ArgbColor.toColor(drawingColorBrush.getArgb());
        }
        PenRecord record = new PenRecord(width, color, style);
        if (pen instanceof SymbolPaint)
            record.color = ArgbColor.toColor(((SymbolPaint) pen).getSecondaryFill());
        return record;
    }

    public BrushRecord toBrush() {
        return new BrushRecord(this.pen.getColor());
    }

    /**
     * Only the start offset is passed on; PenSettings.readCompact decides how many bytes it
     * consumes.
     */
    @Override public void readData(byte data[], int offset, int lenght)
            throws GraphicsException, IOException {
        this.pen = new PenSettings();
        this.pen.readCompact(data, offset);
    }

    @Override public int getRecordType() {
        return 0x02FC;
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        device.addObject(pen.createStroke());
        super.render(device, metafile, paletteIndex);
    }

    public Color getColor() {
        return this.color;
    }
}
