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
