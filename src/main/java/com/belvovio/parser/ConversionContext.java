package com.belvovio.parser;

/**
 * Makes the renderers of one formatted-text mode: runs of text, list items and table rows. The
 * getters make each renderer on first use and then return that one, so its state carries from item
 * to item.
 */
abstract class ConversionContext
{
    private final boolean nestedTablesSupported;
    private RendererFactory rendererFactory;
    private ListItemRenderer listItemRenderer;
    private TableLayout tableLayout;

    protected ConversionContext(boolean nestedTablesSupported)
    {
        this.nestedTablesSupported = nestedTablesSupported;
    }

    public final boolean isNestedTablesSupported()
    {
        return nestedTablesSupported;
    }

    public abstract RendererFactory createRendererFactory();

    public abstract ListItemRenderer createListItemRenderer();

    public abstract TableLayout createTableLayout();

    public final RendererFactory getRendererFactory()
    {
        if (rendererFactory == null)
        {
            rendererFactory = createRendererFactory();
        }

        return rendererFactory;
    }

    public final ListItemRenderer getListItemRenderer()
    {
        if (listItemRenderer == null)
        {
            listItemRenderer = createListItemRenderer();
        }

        return listItemRenderer;
    }

    public final TableLayout getTableLayout()
    {
        if (tableLayout == null)
        {
            tableLayout = createTableLayout();
        }

        return tableLayout;
    }
}
