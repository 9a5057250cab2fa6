package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

// Writes SWF shape records.
public class ShapeWriter extends BaseWriter
{
    private int x;
    private int y;

    public ShapeWriter(PdfDocumentWriter stream)
    {
        super(stream);
    }

    /**
     * A zero flag with five zero bits marks the end of the shape records.
     */
    public final void endShape()
    {
        // end shape
        this.getWriter().writeBit(false, false);

        // write styles
        this.getWriter().writeUnsignedBits(0, 5, true);
    }

    /**
     * Style-change record whose only set flag is move-to. It stores absolute coordinates with a
     * shared width counted from both values, and resets the pen position.
     */
    public final void moveTo(int x, int y)
    {
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(true, false);

        // calculate shape coordinates
        int bitCount = BitStreamWriter.countBits(new int[] { x, y });
        // The width goes in five bits, so it can be at most 31.
        this.getWriter().writeUnsignedBits(bitCount, 5, false);

        // write coordinates
        this.getWriter().writeSignedBits(x, bitCount, false);
        this.getWriter().writeSignedBits(y, bitCount, false);
        
        this.x = x;
        this.y = y;
    }

    // Writes shape styles.
    public final void closePath()
    {
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(true, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);

        // tell swf player to use correct style.
        this.getWriter().writeUnsignedBits(1, 1, false);
    }

    /**
     * Writes a style-change record with a different flag set and a one-bit style index of 1.
     */
    public final void beginFill()
    {
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(false, false);
        this.getWriter().writeBit(true, false);
        this.getWriter().writeBit(false, false);

        // write style information
        this.getWriter().writeUnsignedBits(1, 1, false);
    }

    /**
     * Values are deltas from the pen. The width is stored less 2, so it must be 2 to 17 to fit
     * four bits. The pen moves by control plus anchor.
     */
    public final void curveTo(int controlX, int controlY, int anchorX, int anchorY)
    {
        this.getWriter().writeBit(true, false); // edge flag
        this.getWriter().writeBit(false, false); // curved edge
        
        // calculate bit count
        int bitCount = BitStreamWriter.countBits(new int[] { controlX, controlY, anchorX, anchorY });
	
        // write number of bits
        this.getWriter().writeUnsignedBits(bitCount - 2, 4, false);

        // write control point coordinates
        this.getWriter().writeSignedBits(controlX, bitCount, false);
        this.getWriter().writeSignedBits(controlY, bitCount, false);
        
        // write anchor coordinates
        this.getWriter().writeSignedBits(anchorX, bitCount, false);
        this.getWriter().writeSignedBits(anchorY, bitCount, false);

        // calculate offsets
        this.x += controlX + anchorX;
        this.y += controlY + anchorY;
    }

    // Draws line from current x/y position with provided offsets.
    public final void lineTo(int x, int y)
    {
        // skip line if both offsets are zero
	if (x == 0 && y == 0)
            return;

        // set flag: draw line
        this.getWriter().writeBit(true, false);

        // set flag: straight edge
        this.getWriter().writeBit(true, false);

        // calculate bit count
        int bitCount = BitStreamWriter.countBits(new int[] { x, y });

        // write offset
        this.getWriter().writeUnsignedBits(bitCount - 2, 4, false);

        // write delta flag for x and y
        boolean deltaFlagX = x != 0 && y != 0;
        // When the delta flag is clear, one axis is zero; this flag tells a reader which one is
        // written.
        boolean verticalFlag = x == 0;

        // write flag for delta x and y
        this.getWriter().writeBit(deltaFlagX, false);
			
        // write flag for line to be vertical or horizontal
        if (!deltaFlagX)
            this.getWriter().writeBit(verticalFlag, false);

        // write x offset
        if (x != 0)
            this.getWriter().writeSignedBits(x, bitCount, false);

        // write y offset.
        if (y != 0)
            this.getWriter().writeSignedBits(y, bitCount, false);

        // calculate offsets
        this.x += x;
        this.y += y;
    }

    public final int getX()
    {
        return this.x;
    }
    public final int getY()
    {
        return this.y;
    }
}
