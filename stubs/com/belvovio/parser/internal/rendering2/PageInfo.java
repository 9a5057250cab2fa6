package com.belvovio.parser.internal.rendering2;

import java.awt.Dimension;

/** Stand-in for the word-processing engine's page size, from the page setup of the page's section. */
public class PageInfo
{
    private final LayoutEntity page;

    PageInfo(LayoutEntity page)
    {
        this.page = page;
    }

    public Dimension getSizeInPixels(float scale, float dpi)
    {
        return new Dimension(Math.round(page.width * scale * dpi / 72f), Math.round(page.height * scale * dpi / 72f));
    }
}
