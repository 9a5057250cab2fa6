package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.text.TextPosition;

/**
 * Stand-in for the PDF engine's TextState: the font and the size in points of a PDFBox text position.
 */
public final class TextState
{
    private final TextPosition position;

    TextState(TextPosition position)
    {
        this.position = position;
    }

    public Font getFont()
    {
        return new Font(position.getFont().getName());
    }

    public double getFontSize()
    {
        return position.getFontSizeInPt();
    }
}
