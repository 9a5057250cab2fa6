package com.belvovio.parser;

/**
 * HTML conversion: paragraphs and headings, HTML lists, HTML tables.
 */
final class HtmlFormatter extends ConversionContext
{
    public HtmlFormatter()
    {
        super(false);
    }

    @Override
    public RendererFactory createRendererFactory()
    {
        return new HtmlParagraphRenderer();
    }

    @Override
    public ListItemRenderer createListItemRenderer()
    {
        return new HtmlListRenderer();
    }

    @Override
    public TableLayout createTableLayout()
    {
        return new HtmlTableRenderer();
    }
}
