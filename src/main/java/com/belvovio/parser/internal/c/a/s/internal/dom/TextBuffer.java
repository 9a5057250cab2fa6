/*
 * Holds the character data of a text-like node as a single nullable string. Reads treat null as
 * empty. Each edit rebuilds the whole string through a TextBuilder2 and stores the result, so
 * offsets and counts follow the builder's rules.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class TextBuffer extends XmlNode implements com.belvovio.parser.internal.c.a.s.internal.nodes.LayoutRecordBase
{
    private String text;

    protected TextBuffer(String value, XmlDocument2 document2)
    {
        super(document2);
        this.text = value;
    }

    @Override
    public String getData()
    {
        // Null text reads as empty, so callers never get null from here.
        return this.text != null ? this.text : StringHelper.EMPTY;
    }

    public void setData(String value)
    {
        this.text = value;
    }

    public final int getLength()
    {
        return this.text != null ? this.text.length() : 0;
    }

    /**
     * Zero length, including null text, returns empty without calling StringHelper.substring.
     */
    public String substring(int startIndex, int length)
    {
        this.getLength();
        if (this.getLength() == 0)
        {
            return StringHelper.EMPTY;
        }

        return StringHelper.substring(this.text, startIndex, length);
    }

    @Override
    public void append(String value)
    {
        this.text = new TextBuilder2(this.text).append(value).toString();
    }

    public void insert(int startIndex, String value)
    {
        this.text = new TextBuilder2(this.text).insert(startIndex, value).toString();
    }

    public void remove(int startIndex, int count)
    {
        this.text = new TextBuilder2(this.text).remove(startIndex, count).toString();
    }

    public void replace(int startIndex, int count, String value)
    {
        // Removes, then inserts at the same index; e.g. "hello" with (1, 3, "EY") becomes "ho" and
        // then "hEYo".
        this.text = new TextBuilder2(this.text).remove(startIndex, count).insert(startIndex, value).toString();
    }
}
