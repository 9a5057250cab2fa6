/*
 * Holds a brush object decoded from a 16-bit or 32-bit metafile record (style, color, hatch style,
 * or pattern image bytes) and turns it into a rendering brush when asked. A read method fills the
 * fields from a reader; createBrushTool later picks a brush kind from the style value and keeps
 * the result in brushTool. The pattern read methods force the style to the pattern value, so
 * createBrushTool takes the image branch for them. The hatch color is never read from a record; it
 * only changes through setHatch.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Brush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;

public class Brush2 implements GdiObject {
    /**
     * Style value for which createBrushTool returns null instead of a brush.
     */
    private static final int TransparentBrush = 1;
    /**
     * Style value set by the pattern read methods so that createBrushTool builds an image brush
     * from bitmapBits.
     */
    private static final int PatternBrush = 0xF0;

    private int dibUsage;
	private int handle;
    private int style;
    private ArgbColor color;
    private ArgbColor hatch;
    private int hatchStyle;
    private byte[] bitmapBits;
    /**
     * Last brush built by createBrushTool; a style that matches no case returns this earlier value
     * unchanged, which is null before any brush was built.
     */
    private Brush brushTool;

    /**
     * Defaults give a black style-0 (solid) brush with a white hatch color until a record or
     * setter replaces them.
     */
    public Brush2() {
        style = 0;
        color = ArgbColor.BLACK;
        hatch = ArgbColor.WHITE;
        hatchStyle = 0;
    }

    public final void readBrush16(Int16RecordReader reader) {
        style = reader.readInt16();
        color = reader.readColor16();
        hatchStyle = reader.readInt16();
    }

    public final void readDibPattern16(Int16RecordReader reader) {
        style = PatternBrush;
        dibUsage = 0;
        // Reads a byte count equal to the whole stream length, not the bytes left after the
        // current position.
        bitmapBits = reader.readBytes((int)(reader.getStream().getLength()));
    }

    public final void readPatternBrush16(Int16RecordReader reader) {
        style = PatternBrush;
        dibUsage = 0;
        // Passes only the bytes left after the current position, so data already consumed from the
        // record is excluded.
        bitmapBits = ImageCodec.readImageData(reader, (int)(reader.getStream().getLength() - reader.getStream().getPosition()));
    }

	public final void readBrush(Int32RecordReader reader)
	{
		this.handle = reader.readInt32();
		// Style is read as unsigned 32-bit and cast back to int.
		this.style = (int) reader.readUInt32();
		this.color = reader.readColor();
		this.hatchStyle = reader.readInt32();
    }

    public final void readDibPattern(Int32RecordReader reader) {
        // record start, before the 8-byte record header
        int start = (int) reader.getStream().getPosition() - 8;
        this.handle = reader.readInt32();
        this.style = PatternBrush;
        this.dibUsage = 0;
        // The field before the offset is skipped; the offset read next is measured from the record
        // start computed above.
        reader.readInt32();
        int bitsOffset = reader.readInt32();
        int infoSize2 = reader.readInt32();
        reader.readInt32();
        int bitSize = reader.readInt32();
        long length = reader.getStream().getLength();
        // Long arithmetic keeps start plus offset from overflowing; e.g. start 100 and offset 40
        // give 140, and the check then requires infoSize2 + bitSize to fit within length - 140.
        long bitsPosition = (long) start + bitsOffset;
        if (bitsPosition < 0 || bitsPosition > length
                || infoSize2 < 0 || bitSize < 0
                || (long) infoSize2 + bitSize > length - bitsPosition)
        {
            throw new InvalidOperationException("Invalid DIB pattern brush record.");
        }
        // The check above keeps this absolute position between 0 and the stream length.
        reader.getStream().setPosition(start + bitsOffset);
        this.bitmapBits = ImageCodec.readImageData(reader, infoSize2, bitSize);
    }

    public final Brush createBrushTool(Matrix2 transform) {
        // Style 0 gives a solid brush from color, 2 a two-color brush from hatchStyle, color and
        // hatch, and the pattern style an image brush.
        switch (style) {
            case 0:
                brushTool = new ImageObject(color);
                break;

            case TransparentBrush:
                return null;

            case 2:
                brushTool = new TwoColorBrush(hatchStyle, color, hatch);
                break;

            case PatternBrush: {
                ImageBrush brush = new ImageBrush(bitmapBits, dibUsage);
                // Only the pattern brush takes the transform matrix passed in.
                brush.setMatrix(transform);
                brushTool = brush;
                break;
            }

            default:
                break;
        }
        return brushTool;
    }

    @Override
    public final int getType() {
        // Type 1 is the code DeviceContext.selectObject treats as a brush.
        return 1;
    }

    @Override
    public final int getHandle() {
        return handle;
    }

    @Override
    public final void setHandle(int value) {
        this.handle = value;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    public final void setColor(ArgbColor value) {
        this.color = value;
    }

    public final void setHatch(ArgbColor value) {
        this.hatch = value;
    }

}
