/*
 * Holds a text string together with a Metadata handler, both set at construction and replaceable
 * through setters.
 */
package com.belvovio.parser.internal.pdf4172;

public class TextState2
{
    private String text;
    private Metadata handler;

    public TextState2(String text, Metadata handler)
    {
        this.text = text;
        this.handler = handler;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String val)
    {
        text = val;
    }

    public Metadata getHandler()
    {
        return handler;
    }

    public void setHandler(Metadata val)
    {
        handler = val;
    }
}
