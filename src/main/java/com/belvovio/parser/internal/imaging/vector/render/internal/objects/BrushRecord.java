/*
 * Holds a brush style, a hatch value and a color, filled from record bytes, from a color alone, or
 * from a pen. On render it turns them into a StrokeStyle that is added to the renderer's object
 * table before the base render runs.
 */
package com.belvovio.parser.internal.imaging.vector.render.internal.objects;

import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bmp.StrokeStyle;
import com.belvovio.parser.internal.imaging.vector.render.internal.records.WmfRecord2;

import java.awt.Color;
import java.io.IOException;

/**
 * Represents a brush metafile record
 */
public final class BrushRecord extends WmfRecord2
{
    /**
     * Combined style bits; the pen constructor packs dash style, join flag and cap flag into it.
     */
    short brushStyle;
    /**
     * Either read from the record or set to the pen width truncated to a short.
     */
    short hatch;
    Color color;

    public BrushRecord() {
    }

    public BrushRecord(Color color) {
        this.color = color;
    }

    /**
     * Join values 0 and 1 and cap values 0 and 1 each map to their own flag bit; any other value
     * adds no bit. Example: dash style 1, join 0, cap 1 gives 1 | 8192 | 256 = 8449.
     */
    public BrushRecord(Pen2 pen) {
        this.color = ArgbColor.toColor(pen.getBrushTransform());
        // map the line join to its style flag
        int join = 0;
        switch (pen.getLineJoin()) {
            case 0:
                join = 8192;
                break;
            case 1:
                join = 4096;
                break;
        }
        // map the end cap to its style flag
        int cap = 0;
        switch (pen.getEndCap()) {
            case 0:
                cap = 512;
                break;
            case 1:
                cap = 256;
                break;
        }
        this.brushStyle = (short)(pen.getDashStyle() | join | cap);
        this.hatch = (short)pen.getWidth();
    }

    @Override public void readData(byte[] data, int offset, int length)
            throws GraphicsException, IOException {
        // read 2 bytes of metafile brush style
        this.brushStyle = BinaryReader.readShort(data, offset);
        offset += 2;
        // read 2 bytes of metafile brush hatch
        this.hatch = BinaryReader.readShort(data, offset);
        // Advances four bytes, so the color is read six bytes after the start of the record data.
        offset += 4;
        // read metafile brush color
        this.color = BinaryReader.readColor(data, offset);
    }

    @Override public int getRecordType() {
        return 0x02fa;
    }

    @Override public void render(GraphicsRenderer device, Metafile2 metafile, int paletteIndex)
            throws GraphicsException {
        // brushStyle and hatch become the two arguments of StrokeStyle.createStroke, so a
        // pen-derived width reaches the stroke through hatch.
        device.addObject(new StrokeStyle(StrokeStyle.createStroke(this.brushStyle, this.hatch),
                this.color));
        super.render(device, metafile, paletteIndex);
    }
}
