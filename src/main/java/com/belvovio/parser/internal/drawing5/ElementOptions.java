/*
 * Holds display options on top of ChartSeriesModel: visibility and text, which the constructor
 * sets to true and an empty string, highlight and expand flags that start false, a format that
 * starts null, and a margins ElementState. Every field has a get and set pair except margins,
 * which has no setter and returns the same instance created with the object.
 */
package com.belvovio.parser.internal.drawing5;

class ElementOptions extends ChartSeriesModel
{
    private boolean visible;
    private String text;
    private boolean highlighted;
    private boolean expanded;
    private com.belvovio.parser.internal.core.office.drawing.internal.markup.ElementFormat format;
    private ElementState margins = new ElementState();

    public final boolean getVisible()
    {
        return visible;
    }

    public final void setVisible(boolean value)
    {
        visible = value;
    }

    public final String getText()
    {
        return text;
    }

    public final void setText(String value)
    {
        text = value;
    }

    public final boolean isHighlighted()
    {
        return highlighted;
    }

    public final void setHighlighted(boolean value)
    {
        highlighted = value;
    }

    public final ElementState getMargins()
    {
        return margins;
    }

    public final boolean isExpanded()
    {
        return expanded;
    }

    public final void setExpanded(boolean value)
    {
        expanded = value;
    }

    public final com.belvovio.parser.internal.core.office.drawing.internal.markup.ElementFormat getFormat()
    {
        return format;
    }

    public final void setFormat(com.belvovio.parser.internal.core.office.drawing.internal.markup.ElementFormat value)
    {
        format = value;
    }

    public ElementOptions()
    {
        this.visible = true;
        this.text = "";
    }
}
