package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

/**
 * A SIMPLE node with a numeric code, a title and a label.
 */
class Element2 extends Node2
{
    private int code;
    private String title;
    private String label;

    /**
     Initializes a new instance of the Element2 class.
     */
    public Element2()
    {
        super(ElementKind.SIMPLE);
    }

    public final int getCode()
    {
        return this.code;
    }

    public final void setCode(int value)
    {
        this.code = value;
    }

    /**
     Gets the name of the Element2.

     @return The name.
     */
    public final String getTitle()
    {
        return this.title;
    }

    /**
     Sets the name of the Element2.
     */
    public final void setTitle(String value)
    {
        this.title = value;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void setLabel(String value)
    {
        this.label = value;
    }
}
