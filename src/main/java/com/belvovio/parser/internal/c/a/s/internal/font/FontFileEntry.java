/*
 * Holds a font file's name and path, which the constructor fixes, together with an owner, a
 * boolean flag and a table source that callers set later through setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

public class FontFileEntry
{
    private String name;

    public final String getName()
    {
        return name;
    }
    private String path;

    public final String getPath()
    {
        return path;
    }
    private FontOwner owner;

    public final FontOwner getOwner()
    {
        return owner;
    }

    public final void setOwner(FontOwner value)
    {
        owner = value;
    }
    private boolean flag;

    public final boolean isFlag()
    {
        return flag;
    }

    public final void setFlag(boolean value)
    {
        flag = value;
    }

    private FontTableSource source;

    public final FontTableSource getSource()
    {
        return source;
    }

    public final void setSource(FontTableSource value)
    {
        source = value;
    }

    /**
     * Owner, flag and source keep their defaults (null, false, null) until their setters are
     * called.
     */
    public FontFileEntry(String name, String path)
    {
        this.name = name;
        this.path = path;
        this.source = source;
    }
}
