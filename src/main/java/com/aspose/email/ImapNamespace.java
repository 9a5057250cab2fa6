package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** 
 Information class represents the namespace and hierarchy delimiter used by server
*/
public class ImapNamespace
{
    /** 
     Gets an Int32 that represents the namespace type
     
     @return Can be one of [0: Personal, 1: Other Users, 2: Shared]
    */
    private final int namespaceType;
    public final int getNamespaceType()
    {
        return namespaceType;
    }
    /** 
     Gets a String that represents the namespace prefix
     
     @return The namespace prefix
    */
    private final java.lang.String prefix;
    public final java.lang.String getPrefix()
    {
        return prefix;
    }
    /** 
     Gets a String that represents the namespace hierarchy delimiter
     
     @return The namespace hierarchy delimiter
    */
    private final java.lang.String hierarchyDelimiter;
    public final java.lang.String getHierarchyDelimiter()
    {
        return hierarchyDelimiter;
    }
    private final java.lang.String displayString;
    ImapNamespace(int namespaceType, java.lang.String prefix, java.lang.String hierarchyDelimiter)
    {
        this.namespaceType = namespaceType;
        this.prefix = prefix;
        this.hierarchyDelimiter = hierarchyDelimiter;
        this.displayString = r.a(Converter.decode(new byte[]{}), (Object[])new Object[] { b.sp(namespaceType), prefix, hierarchyDelimiter });
    }
    @Override
    public String toString()
    {
        return displayString;
    }
}
