/*
 * Holds a pen object decoded from 16-bit, 32-bit or extended metafile records and turns it into a
 * rendering Pen. objectKind decides how the pen is filled, and every read and setPenStyle ends
 * with updateState, which forces kind 0 when the low style bits equal 5. createPen builds the pen
 * for the kind, then splits penStyle into dash (low 4 bits), end cap (0xf00) and join (0xf000)
 * fields and applies each through a helper.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Pen;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Pen2 implements GdiObject {
    private int handle;
    private float width;
    private int penStyle;
    private ArgbColor color;
    private int colorUsage;
    private byte[] data;
    // 0: no pen, 1: solid, 2: hatched, 3: bitmap
    private int objectKind;

    public Pen2()
    {
        // Defaults give a solid (kind 1) pen of width 1 with dash style 0.
        color = ArgbColor.DEFAULT;
        width = 1;
        colorUsage = 0;
        penStyle = 0;
        objectKind = 1;
    }

    public final void readPen16(Int16RecordReader reader)
    {
        penStyle = reader.readInt16();
        width = MathHelper.divideToFloat(reader.readInt16(), (short)1);
        reader.readInt16();
        color = reader.readColor16();
        updateState();
    }

    public final void readPen(Int32RecordReader reader)
    {
        handle = reader.readInt32();
        penStyle = reader.readInt32();
        width = MathHelper.divideToFloat(reader.readInt32(), 1);
        reader.readInt32();
        
        color = reader.readColor();
        updateState();
    }
	
	/// Reads the extended Pen record.
	///
	/// \param reader The record reader.
	public final void readPenExt(Int32RecordReader reader)
	{
		handle = reader.readInt32();

		reader.readInt32();
		// datasize and striplen are used only for brush style 6, as the two sizes passed to
		// readImageData.
		int datasize = reader.readInt32();
		reader.readInt32();
		int striplen = reader.readInt32();
		penStyle = (int) reader.readUInt32();
		width = MathHelper.divideToFloat(reader.readInt32(), 1);
		int brushstyle = (int) reader.readUInt32();
		// Styles 0 and 2 carry a color; other styles skip that 32-bit field.
		if ((brushstyle == 0) || (brushstyle == 2))
		{
			color = reader.readColor();
		}
		else
		{
			reader.readInt32();
		}
		// colorUsage is later passed to TwoColorBrush as its style for hatched pens.
		colorUsage = reader.readInt32();
		// This bit test also matches styles 3, 6 and 7, so style 6 first becomes kind 2 and then
		// kind 3 below.
		if ((brushstyle & 2) == 2)
		{
			objectKind = 2;
		}
		// The array is read only to move the stream past it.
		reader.readInt32Array();
		if (brushstyle == 6)
		{
			objectKind = 3;
			reader.readInt32();
			// Sizes are checked in long arithmetic against the bytes left; e.g. datasize 40 and
			// striplen 100 need at least 140 remaining bytes.
			long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
			if (datasize < 0 || striplen < 0 || (long) datasize + striplen > remaining)
			{
				throw new InvalidOperationException("Invalid extended pen record.");
			}
			data = ImageCodec.readImageData(reader, datasize, striplen);
		}
		updateState();
	}

    public final Pen createPen(ArgbColor brushColor)
    {
        Pen pen = null;

		// brushColor is used only by kind 2, as the second color; kind 0 returns null before any
		// style is applied.
		switch (objectKind)
		{
			case 0:
				return pen;

			case 2:
				pen = new Pen(new TwoColorBrush(colorUsage, color, brushColor), width);
				break;

			case 3:
				pen = new Pen(new ImageBrush(data, 0), width);
				break;
			default:
				pen = new Pen(color, width);
				break;
        }

        // Each masked field is passed unshifted; end cap and join accept only 0 and two set values
        // and throw otherwise, so e.g. penStyle 0x1302 fails in applyEndCap with 0x300.
        applyPenStyle(pen, penStyle & 0xf);
		applyEndCap(pen, penStyle & 0xf00);
		applyJoin(pen, penStyle & 0xf000);

        return pen;
    }

    private void updateState()
    {
        // updateState only ever sets kind 0; after construction nothing in this class sets the
        // kind back to 1.
        if ((penStyle & 0xf) == 5)
        {
            objectKind = 0;
        }
    }

    private static void applyPenStyle(Pen pen, int style)
    {
        // Low-bit values 0 to 4 map to the same dash style number; other values leave the dash
        // style as the Pen was created.
        switch (style)
        {
            case 0:
                pen.setDashStyle(0);
                break;

            case 1:
                pen.setDashStyle(1);
                break;

            case 2:
                pen.setDashStyle(2);
                break;

            case 3:
                pen.setDashStyle(3);
                break;

            case 4:
                pen.setDashStyle(4);
                break;

            default:
                break;
        }
    }

    private static void applyEndCap(Pen pen, int style)
    {
        int cap;
        switch (style)
        {
            // Maps 0, 0x100 and 0x200 to 2, 1 and 0, and gives the same value to setLineAlignment
            // and setLineJoin.
            case 0:
                cap = 2;
                break;

            case 0x100:
                cap = 1;
                break;

            case 0x200:
                cap = 0;
                break;

            default:
                throw new InvalidOperationException("Unknown pen end cap style.");
        }

        pen.setLineAlignment(cap);
		pen.setLineJoin(cap);
    }

    private static void applyJoin(Pen pen, int style)
    {
        // Maps 0, 0x1000 and 0x2000 to 2, 1 and 0 through setEndCap.
        switch (style)
        {
            case 0:
                pen.setEndCap(2);
                break;

            case 0x1000:
                pen.setEndCap(1);
                break;

            case 0x2000:
                pen.setEndCap(0);
                break;

            default:
                throw new InvalidOperationException("Unknown pen join style.");
        }
    }

    @Override
	public final int getType()
    {
        // Type 2 is the code DeviceContext.selectObject treats as a pen.
        return 2;
    }

    @Override
    public final int getHandle()
    {
        return handle;
    }

    @Override
    public final void setHandle(int value)
    {
        handle = value;
    }

    public final void setPenStyle(int value)
    {
        penStyle = value;
        updateState();
    }

    public final void setColor(ArgbColor value)
    {
        color = value;
    }
}
