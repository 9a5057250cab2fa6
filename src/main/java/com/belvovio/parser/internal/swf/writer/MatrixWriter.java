/*
 * Writes bit-packed records through the shared writer: fixed flag patterns, a scale pair, a bounds
 * quadruple and an optional translation, each value group preceded by its bit width. posX and posY
 * accumulate the values written, and getX and getY expose them; writeScale replaces them while
 * writeBounds and writeTranslate add to them, so the order of calls decides the totals.
 */
package com.belvovio.parser.internal.swf.writer;

public class MatrixWriter extends SwfWriterBase
{
    private int posX;
    private int posY;

    public MatrixWriter(TagStream tagStream)
    {
        super(tagStream);
    }

    public void writeIdentity()
    {
        getWriter().write(false, false);
        getWriter().writeBits(0, 5, true);
    }

    public void writeScale(int scaleX, int scaleY)
    {
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(true, false);
        // Both values share one width, computed by BitWidth over the pair and written in a 5-bit
        // field.
        int bits = BitWidth.bitsFor(new int[] { scaleX, scaleY });

        getWriter().writeBits(bits, 5, false);

        getWriter().write(scaleX, bits, false);
        getWriter().write(scaleY, bits, false);

        posX = scaleX;
        posY = scaleY;
    }

    public void writeRotation()
    {
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(true, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().writeBits(1, 1, false);
    }

    public void writeFlags()
    {
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(false, false);
        getWriter().write(true, false);
        getWriter().write(false, false);
        getWriter().writeBits(1, 1, false);
    }

    public void writeBounds(int x1, int y1, int x2, int y2)
    {
        getWriter().write(true, false);
        getWriter().write(false, false);
        int bits = BitWidth.bitsFor(new int[] { x1, y1, x2, y2 });

        // The width is stored minus 2 in a 4-bit field, so only widths from 2 to 17 fit.
        getWriter().writeBits(bits - 2, 4, false);

        getWriter().write(x1, bits, false);
        getWriter().write(y1, bits, false);

        getWriter().write(x2, bits, false);
        getWriter().write(y2, bits, false);

        // Adds the sums of the coordinates; for bounds (10, 20, 30, 40) after a scale of (1, 1)
        // the totals become 41 and 61.
        posX += (x1 + x2);
        posY += (y1 + y2);
    }

    public void writeTranslate(int dx, int dy)
    {
        // A zero translation writes no bits and leaves the totals unchanged.
        if (dx == 0 && dy == 0)
        {
            return;
        }

        getWriter().write(true, false);
        getWriter().write(true, false);
        int bits = BitWidth.bitsFor(new int[] { dx, dy });

        getWriter().writeBits(bits - 2, 4, false);

        // One flag says whether both components follow; if not, a second flag says whether x is
        // the zero one, so for dx 0 and dy 5 the bits are false, true, then only dy is written.
        boolean hasBoth = dx != 0 && dy != 0;
        boolean xZero = dx == 0;
        getWriter().write(hasBoth, false);
        if (!hasBoth)
        {
            getWriter().write(xZero, false);
        }

        if (dx != 0)
        {
            getWriter().write(dx, bits, false);
        }

        if (dy != 0)
        {
            getWriter().write(dy, bits, false);
        }

        posX += dx;
        posY += dy;
    }

    public int getX()
    {
        return posX;
    }

    public int getY()
    {
        return posY;
    }
}
