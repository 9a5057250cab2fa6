package com.belvovio.parser.internal.rendering2;

/**
 * The borders object is created here and has no setter, so getCellBorders never returns null. The
 * label is null and the span 0 until set; the preferred width starts as AUTO.
 */
class CellProperties extends CellBase
{
    private String label;
    private int span;
    private boolean noWrap;
    private PreferredWidth preferredWidth;
    String title;
    String description;
    private CellBorders cellBorders;

    CellProperties()
    {
        this.cellBorders = new CellBorders();
        this.noWrap = false;
        this.preferredWidth = PreferredWidth.AUTO;
    }

    /**
     * Gets custom cell label.
     */
    final String getLabel()
    {
        return this.label;
    }

    /**
     * Sets custom cell label.
     */
    final void setLabel(String value)
    {
        this.label = value;
    }

    /**
     * Gets the number of columns spanned.
     */
    final int getSpan()
    {
        return this.span;
    }

    /**
     * Sets the number of columns spanned.
     */
    final void setSpan(int value)
    {
        this.span = value;
    }

    /**
     * Gets a value indicating whether wrapping of the
     * cell content is turned off.
     */
    final boolean isNoWrap()
    {
        return this.noWrap;
    }

    /**
     * Sets a value indicating whether wrapping of the
     * cell content is turned off.
     */
    final void setNoWrap(boolean value)
    {
        this.noWrap = value;
    }

    /**
     * Gets the preferred width of the cell.
     */
    final PreferredWidth getPreferredWidth()
    {
        return this.preferredWidth;
    }

    /**
     * Sets the preferred width of the cell.
     */
    final void setPreferredWidth(PreferredWidth value)
    {
        this.preferredWidth = value;
    }

    /**
     * Returns the live instance; change borders through it.
     */
    final CellBorders getCellBorders()
    {
        return cellBorders;
    }
}
