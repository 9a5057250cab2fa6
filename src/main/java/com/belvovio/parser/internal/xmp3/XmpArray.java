/*
 * Holds an ordered list of strings under one RDF container kind and writes it as XMP packet
 * markup. The container element name is resolved once in the constructor from an integer code via
 * XmpArrayType. toPacketString reuses that name as the opening and closing tag and wraps each item
 * in rdf:li after XML escaping. toString gives a plain, unescaped debug form of the same data.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.lib.core.internal.xml.XmlHelper;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;

import java.util.Iterator;

public class XmpArray implements XmpSerializable
{
    /**
     * Holds the resolved element name such as rdf:Bag, not the integer code; it is protected, so
     * subclasses can read or replace it.
     */
    protected String typeName;
    private final List<String> items;

    /**
     * An unknown code throws from getContainerTypeName before the list is built, and a null array
     * gives an empty container.
     */
    public XmpArray(int typeName, String[] items)
    {
        this.typeName = XmpArrayType.getContainerTypeName(typeName);
        this.items = items == null ? new List<String>() : new List<String>(ArrayHelper2.toEnumerable(items));
    }

    public XmpArray(int typeName)
    {
        this(typeName, null);
    }

    /**
     * The method adds the value to array.
     */
    public final void addItem(String value)
    {
        // Items keep insertion order, and duplicates are not checked here.
        this.items.addItem(value);
    }

    @Override
    public final String toPacketString()
    {
        // Example: code 1 with items a and b yields
        // <rdf:Seq><rdf:li>a</rdf:li><rdf:li>b</rdf:li></rdf:Seq>, and an empty list yields only
        // the opening and closing tags.
        TextBuilder2 sb = new TextBuilder2("<");
        sb.append(this.typeName);
        sb.append('>');
        {
            Iterator<String> iterator = this.items.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    String item = iterator.next();
                    sb.appendFormat("<{0}>", new Object[]{"rdf:li"});
                    sb.append(XmlHelper.escape(item, false));
                    sb.appendFormat("</{0}>", new Object[]{"rdf:li"});
                }
            }
            finally
            {
                // The iterator is disposed only when it supports IDisposable, and the same pattern
                // closes every loop in these classes.
                if (Operators.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        sb.append("</");
        sb.append(this.typeName);
        sb.append('>');
        return sb.toString();
    }

    /**
     * The method returns the type name of array and it's items.
     *
     * @return The type name of array and it's items.
     */
    @Override
    public String toString()
    {
        TextBuilder2 sb = new TextBuilder2();
        // Items follow the bar, each with a leading space, e.g. type: rdf:Bag| x y.
        sb.append(StringHelper.concat(new String[]{"type: ", this.typeName, "|"}));
        {
            Iterator<String> iterator = this.items.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    String item = iterator.next();
                    sb.appendFormat(" {0}", new Object[]{item});
                }
            }
            finally
            {
                if (Operators.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return sb.toString();
    }
}
