package com.belvovio.parser.internal.c.a.p;

import org.apache.pdfbox.text.TextPosition;

import java.util.List;

/**
 * Stand-in for the PDF engine's TextSegment: a run of characters in one font, read by Apache PDFBox,
 * with one CharInfo for each character of its text.
 */
public final class TextSegment
{
    private final String text;
    private final List<CharInfo> characters;
    private final TextPosition first;

    TextSegment(String text, List<CharInfo> characters, TextPosition first)
    {
        this.text = text;
        this.characters = characters;
        this.first = first;
    }

    public String getText()
    {
        return text;
    }

    public List<CharInfo> getCharacters()
    {
        return characters;
    }

    /** The box around all characters. */
    public Rectangle getRectangle()
    {
        double llx = Double.MAX_VALUE, lly = Double.MAX_VALUE, urx = -Double.MAX_VALUE, ury = -Double.MAX_VALUE;
        for (CharInfo c : characters)
        {
            llx = Math.min(llx, c.getRectangle().getLLX());
            lly = Math.min(lly, c.getRectangle().getLLY());
            urx = Math.max(urx, c.getRectangle().getURX());
            ury = Math.max(ury, c.getRectangle().getURY());
        }
        return new Rectangle(llx, lly, urx, ury);
    }

    /** The start of the baseline, in PDF user space. */
    public Position getBaselinePosition()
    {
        return new Position(first.getPageHeight() - first.getYDirAdj());
    }

    public TextState getTextState()
    {
        return new TextState(first);
    }
}
