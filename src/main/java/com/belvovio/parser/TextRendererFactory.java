package com.belvovio.parser;

/**
 * Plain-text conversion: numbered lists, plain tables, text structure.
 */
final class TextRendererFactory extends ConversionContext {

    public TextRendererFactory() {
        super(false);
    }

    @Override
    public ListItemRenderer createListRenderer() {
        return new NumberedListRenderer();
    }

    @Override
    public TableLayout createTableRenderer() {
        return new PlainTableRenderer();
    }

    @Override
    public RendererFactory createTextRenderer() {
        return new TextStructureRenderer();
    }
}
