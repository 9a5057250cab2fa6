/*
 * Supplies the plain-text renderer set: each create call returns a new TextFormatter,
 * ListItemFormatter or TextTableRenderer, and the table renderer receives the stored TableBorders,
 * which the no-argument constructor leaves null.
 */
package com.belvovio.parser;

final class FormatterFactory extends ConversionContext {
    private final TableBorders resolver;

    public FormatterFactory() {
        this(null);
    }

    public FormatterFactory(TableBorders resolver) {
        super(false);
        this.resolver = resolver;
    }

    @Override
    public RendererFactory createRendererFactory() {
        return new TextFormatter();
    }

    @Override
    public ListItemRenderer createListItemRenderer() {
        return new ListItemFormatter();
    }

    @Override
    public TableLayout createTableLayout() {
        return new TextTableRenderer(resolver);
    }
}
