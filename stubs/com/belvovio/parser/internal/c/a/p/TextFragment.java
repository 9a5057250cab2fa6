package com.belvovio.parser.internal.c.a.p;

import java.util.List;

/**
 * Stand-in for the PDF engine's TextFragment: a piece of a page's text (a run PDFBox reads between
 * gaps, or a match of the absorber's phrase) made of segments.
 */
public final class TextFragment
{
    private final Page page;
    private final List<TextSegment> segments;

    TextFragment(Page page, List<TextSegment> segments)
    {
        this.page = page;
        this.segments = segments;
    }

    public Page getPage()
    {
        return page;
    }

    public List<TextSegment> getSegments()
    {
        return segments;
    }
}
