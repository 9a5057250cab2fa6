/*
 * Supplies the plain-text pieces of a conversion: a NumberedListRenderer for lists, a
 * PlainTextRenderer as table layout and a TextStructureRenderer, passing false to the base
 * context.
 */
package com.belvovio.parser;

final class TextRendererFactory extends ConversionContext {

    public TextRendererFactory() {
        super(false);
    }

    @Override
    public ListItemRenderer createListItemRenderer() {
        return new NumberedListRenderer();
    }

    @Override
    public TableLayout createTableLayout() {
        return new PlainTextRenderer();
    }

    @Override
    public RendererFactory createRendererFactory() {
        return new TextStructureRenderer();
    }
}
