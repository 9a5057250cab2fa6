/*
 * Carries a node type that is fixed at construction, together with a namespace and a text that
 * both start as null and can be changed later.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

public final class NodeInfo
{
    private GlyphData type;
    private String namespace;
    private String text;

    /**
     * The type has no setter, so it keeps the value given here.
     */
    public NodeInfo(GlyphData nodeType)
    {
        this.type = nodeType;
    }

    public final GlyphData getType()
    {
        return this.type;
    }

    public final String getNamespace()
    {
        return this.namespace;
    }

    public final void setNamespace(String value )
    {
        this.namespace = value;
    }

    public final String getText()
    {
        return this.text;
    }

    public final void setText(String value )
    {
        this.text = value;
    }
}
