/*
 * Holds the type, skip flag, empty flag and string attributes of one element passed to
 * StructuredHandler.startElement.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b;

import static com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty;

public class StructuredElementProperties
{
    /**
     * Attributes by name; get_Item returns null for names that are not present.
     */
    private final b<String, String> attributes = new b<>();
    private boolean emptyElement;
    private int elementType;
    private boolean skipElement;
    
    protected StructuredElementProperties(int elementType)
    {
        this(elementType, false);
    }

    /**
     * The skip flag starts false. A handler can set it during the startElement callbacks to drop
     * the element and everything inside it.
     */
    protected StructuredElementProperties(int elementType, boolean emptyElement)
    {
        this.setElementType(elementType);
        this.setSkipElement(false);
        this.setEmptyElement(emptyElement);
    }

    public int getElementType()
    {
        return elementType;
    }

    private void setElementType(int value)
    {
        elementType = value;
    }
    
    public boolean getSkipElement()
    {
        return this.skipElement;
    }

    public void setSkipElement(boolean value)
    {
        this.skipElement = value;
    }
    
    /**
     * Empty elements are not pushed on StructuredHandler's stack and need no matching endElement.
     */
    public boolean isEmptyElement()
    {
        return emptyElement;
    }
 
    private void setEmptyElement(boolean value)
    {
        emptyElement = value;
    }

    public String get_Item(String name)
    {
        return attributes.containsKey(name) ? attributes.get_Item(name) : null;
    }

    void setAttribute(String name, String value)
    {
        // A null or empty value removes an existing attribute. When the name is absent, the else
        // branch stores the value as given.
        if (isNullOrEmpty(value) && attributes.containsKey(name))
            attributes.removeItemByKey(name);
        else
            attributes.set_Item(name, value);
    }
}
