/*
 * Describes a pen as a mode, a color and a width, read from a 16-bit or a 32-bit record layout and
 * turned into a brush by createStroke. equals and hashCode compare all three fields.
 */
package com.belvovio.parser.internal.fontdata;

import com.belvovio.parser.internal.bmp.BrushBase;
import com.belvovio.parser.internal.bmp.SolidBrush2;
import com.belvovio.parser.internal.bmp.TintBrush;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;

import java.awt.Color;

public class PenSettings
{
    static final int
        PS_DOT  = 0x0001,
        PS_COSMETIC = 0x0000;

    int mode;
    java.awt.Color color;
    int width;

    /**
     * Shared default pen with mode 1, black and width 0; since mode is tested first, its
     * createStroke gives a SolidBrush2 built with null, not black.
     */
    public static final PenSettings DEFAULT = new PenSettings();

    static
    {
        DEFAULT.mode = PS_DOT;

        DEFAULT.color = java.awt.Color.black;
        DEFAULT.width = 0;
    }

    public PenSettings()
    {
    }

    public PenSettings(int w, java.awt.Color c, int md)
    {
        width = w;
        color = c;
        mode = md;
    }

    /**
     * Mode 0 gives a solid brush in the pen color, mode 1 a SolidBrush2 built with null, and every
     * other mode a TintBrush carrying width and color.
     */
    public BrushBase createStroke()
    {
        if (mode == PS_COSMETIC)
            return new SolidBrush2(color);
        else if (mode == PS_DOT)
            return new SolidBrush2(null);
        else
        return new TintBrush(width, color);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj != null && obj instanceof PenSettings))
            return false;

        PenSettings other = (PenSettings)obj;

        if (mode != other.mode)
            return false;
        if (color != other.color && (color == null || !color.equals(other.color)))
            return false;
        if (width != other.width)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return (mode * 31 + (color == null ? 0 : color.hashCode())) * 13 + width;
    }

    /**
     * Mode 0 pen, so createStroke returns a solid brush in this color.
     */
    public PenSettings(java.awt.Color c)
    {
        color = c;
        mode = PS_COSMETIC;
        width = 0;
    }

    /**
     * Reads a 16-bit mode, a 4-byte color and a 16-bit width, always 8 bytes.
     */
    public int readCompact(final byte[] data, int index)
    {
        mode = BinaryReader.readShort(data, index);
        index += 2;
        color = BinaryReader.readColor(data, index);
        index += 4;
        width = BinaryReader.readShort(data, index);
        index += 2;
        return 8;
    }

    /**
     * Reads the same fields with 32-bit mode and width, always 12 bytes.
     */
    public int readFull(final byte[] data, int index)
    {
        mode = BinaryReader.readInt(data, index);
        index += 4;
        color = BinaryReader.readColor(data, index);
        index += 4;
        width = BinaryReader.readInt(data, index);
        index += 4;
        return 12;
    }

    public Color getColor() {
        return color;
    }

	public int getMode() {
		return mode;
	}
}
