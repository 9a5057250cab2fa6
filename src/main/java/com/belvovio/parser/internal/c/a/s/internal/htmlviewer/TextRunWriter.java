/*
 * Serializes a pen as a record: a marker byte, a 16-bit value from the pen scale, packed bit
 * fields for alignment, end cap, flags and line join, an optional 16-bit pen width, and finally a
 * reference to the pen's brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;

/// <summary>
/// Writes pen settings.
/// </summary>
public class TextRunWriter extends BaseWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="TextRunWriter"/> class.
    /// </summary>
    /// <param name="document">The document.</param>
    public TextRunWriter(PdfDocumentWriter document) {
        super(document);
    }

    /// <summary>
    /// Writes the pen.
    /// </summary>
    /// <param name="pen">The pen.</param>
    public final void writeGlyphRun(Pen2 pen) {
        getBits().writeByte(1);
        getBits().writeShort((short)ListHelper.toInt(pen.getScale()));
        getBits().writeUnsignedBits(convertAlignment(pen.getLineAlignment()), 2, false);
        // The variable holds the converted end cap code, not an alignment, and its value also
        // decides below whether the width follows; for example, end cap 3 maps to 2, so the width
        // is written.
        int alignment = convertLineCap(pen.getEndCap());
        getBits().writeUnsignedBits(alignment, 2, false);
        // Together with the fields around them, these bits fill exactly 16 bits: 2 + 2 + four flag
        // bits + 5 + 1 + 2.
        getBits().writeBit(true, false);
        getBits().writeBit(false, false);
        getBits().writeBit(false, false);
        getBits().writeBit(false, false);
        getBits().writeUnsignedBits(0, 5, false);
        getBits().writeBit(false, false);
        getBits().writeUnsignedBits(convertAlignment(pen.getLineJoin()), 2, false);
        // the extra value is written only for the third style
        if (alignment == 2) {
            getBits().writeShort((short)ListHelper.toInt(pen.getPenWidth()));
        }

        new ObjectWriter(getDocument()).writeObjectRef(pen.getBrush());
    }

    /**
     * Serves both line alignment and line join: 1 or 17 give 2, 2 or 18 give 0, and any other
     * value gives 1.
     */
    private static int convertAlignment(int pdfAlignment) {
        switch (pdfAlignment)
        {
            case 1:
            case 17:
                return 2;
            case 2:
            case 18:
                return 0;
            default:
                return 1;
        }
    }

    private static int convertLineCap(int pdfLineCap) {
        switch (pdfLineCap)
        {
            case 0:
            case 3:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                return 1;
        }
    }
}
