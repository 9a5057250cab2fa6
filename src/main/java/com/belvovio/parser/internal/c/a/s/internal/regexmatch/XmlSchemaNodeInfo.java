/*
 * Implements XmlNodeInfo for a schema node by forwarding each interface getter to a plain field,
 * with setters used to fill the node in. The namespace name comes from the GlyphData passed to the
 * constructor, while the namespace URI and the base URI read as an empty string while unset.
 * setValue and setLocalName both raise the value-set flag that hasValue reports, and setValueSet
 * can clear it again. The static isPredefinedEntity checks a name against the five predefined
 * entities.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

public final class XmlSchemaNodeInfo implements  com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNodeInfo
{
    private GlyphData namespaceInfo;
    private String localName;
    private String prefix;
    private String value;
    /**
     * Starts as GlyphData.Default; hasDeclaredType reports true only while this field holds
     * something whose isNone() is false.
     */
    private GlyphData declaredType = GlyphData.Default;
    /**
     * Depth and index start at 0 and are stored without range checks.
     */
    private int depth;
    private int index;
    private boolean namespaceDecl;
    private boolean valueSet;
    private boolean specified;
    /**
     * The flag is only reported through isReadOnly and isReadOnlyNode; no setter in this class
     * checks it.
     */
    private boolean readOnly;
    private String namespaceUri;
    private String baseUri;

    /**
     * ni must be non-null for getNamespaceName, which calls getNamespace() on it; the constructor
     * does not check this.
     */
    public XmlSchemaNodeInfo(GlyphData ni, boolean namespaceDecl)
    {
        this.namespaceInfo = ni;
        this.namespaceDecl = namespaceDecl;
    }



    // XmlNodeInfo members
  
    @Override
    public final String getNamespaceName()
    {
        return getNamespaceInfo().getNamespace();
    }


    @Override
    public final boolean hasValue()
    {
        // The flag is set by setLocalName and by setValue, so assigning a value makes this
        // return true.
        return isValueSet();
    }


    @Override
    public final boolean isReadOnlyNode()
    {
        return isReadOnly();
    }


    @Override
    public final boolean hasDeclaredType()
    {
        return !getDeclaredType().isNone();
    }


    @Override
    public final boolean isNamespaceDecl()
    {
        return namespaceDecl;
    }


    @Override
    public final String getNamespace()
    {
        return getNamespaceUriRaw();
    }


    @Override
    public final String getBase()
    {
        return getBaseUriRaw();
    }


    @Override
    public final String getLocalName()
    {
        return getLocalNameRaw();
    }


    @Override
    public final String getPrefix()
    {
        return getPrefixRaw();
    }


    @Override
    public final String getValue()
    {
        return getValueRaw();
    }


    @Override
    public final int getDepth()
    {
        return getDepthField();
    }


    @Override
    public final int getIndex()
    {
        return getIndexField();
    }


    /**
     * Matching is exact and case-sensitive: "amp" gives true, "AMP" gives false, and null gives
     * false because equals is called on the literals.
     */
    public static boolean isPredefinedEntity(String name)
    {
        // predefined entities are lt gt amp apos quot
        return ("lt".equals(name) || "gt".equals(name) || "amp".equals(name) || "apos".equals(name) || "quot".equals(name));
    }

    public final GlyphData getNamespaceInfo()
    {
        return namespaceInfo;
    }

    public final String getLocalNameRaw()
    {
        return localName;
    }

    public final void setLocalName(String value)
    {
        localName = value;
        this.setValueSet(true);
    }

    public final String getPrefixRaw()
    {
        return prefix;
    }

    public final void setPrefix(String value)
    {
        prefix = value;
    }

    public final boolean isValueSet()
    {
        return valueSet;
    }

    /**
     * Lets a caller clear the flag after setValue or setLocalName raised it, which makes hasValue
     * return false again.
     */
    public final void setValueSet(boolean value)
    {
        valueSet = value;
    }

    public final boolean isReadOnly()
    {
        return readOnly;
    }

    public final void setReadOnly(boolean value)
    {
        readOnly = value;
    }

    public final GlyphData getDeclaredType()
    {
        return this.declaredType;
    }

    public final void setDeclaredType(GlyphData value)
    {
        this.declaredType = value;
    }

    public final String getValueRaw()
    {
        return this.value;
    }

    public final void setValue(String value )
    {
        // Setting the value marks the value as set.
        this.value = value;
        this.setValueSet(true);
    }

    public final int getDepthField()
    {
        return this.depth;
    }

    public final void setDepth(int value)
    {
        this.depth = value;
    }

    public final int getIndexField()
    {
        return this.index;
    }

    public final void setIndex(int value)
    {
        this.index = value;
    }

    public final String getNamespaceUriRaw()
    {
        // A null URI reads as an empty string, so getNamespace never returns null.
        return this.namespaceUri == null ? com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty : this.namespaceUri;
    }

    public final void setNamespaceUri(String value)
    {
        this.namespaceUri = value;
    }

    public final boolean isSpecified()
    {
        return this.specified;
    }

    public final void setSpecified(boolean value)
    {
        this.specified = value;
    }

    public final String getBaseUriRaw()
    {
        // An unset base URI likewise reads as an empty string, so getBase never returns null.
        return this.baseUri == null ? com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty : this.baseUri;
    }

    public final void setBaseUri(String value)
    {
        this.baseUri = value;
    }


}
