/*
 * Represents a schema element node with a name, an attributes object, base and item types, a
 * white-space value, a parent link, an order number and an annotation list created on demand.
 * getText and setText map to the name, so generic text edits rename the element. copy() clones the
 * element and then replaces the attributes and annotations, so the copy does not share them with
 * the original.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphData;

public class SchemaElement extends SchemaObjectBase implements Cloneable
{
    private String name;
    private FormatContext attributes = new FormatContext();
    private SchemaType baseType;
    /**
     * The field starts as GlyphData.Default, but setWhiteSpace stores its argument as given, null
     * included.
     */
    private GlyphData whiteSpace = GlyphData.Default;
    private SchemaElement parent;
    private AnnotationList annotations;
    private SchemaType itemType;
    /**
     * Defaults to 0; setOrder stores any int without checks.
     */
    private int order;

    /**
     * Gets the name.
     * 
     */
    public final String getName()
    {
        return this.name;
    }
    /**
     * Sets the name.
     * 
     */
    public final void setName(String value)
    {
        this.name = value;
    }

    public final FormatContext getAttributes()
    {
        return this.attributes;
    }

    public final SchemaType getBaseType()
    {
        return this.baseType;
    }

    public final void setBaseType(SchemaType value)
    {
        this.baseType = value;
    }

    public final GlyphData getWhiteSpace()
    {
        return this.whiteSpace;
    }

    /**
     * Lazily creates the annotation list.
     */
    public final AnnotationList getAnnotations()
    {
        if (this.annotations == null)
        {
            this.annotations = new AnnotationList();
        }

        return this.annotations;
    }

    public final SchemaType getItemType()
    {
        return this.itemType;
    }

    public final void setItemType(SchemaType value)
    {
        this.itemType = value;
    }

    public final SchemaElement getParent()
    {
        return this.parent;
    }

    /**
     * Only the link stored in this element changes; the parent object itself is not updated here.
     */
    public final void setParent(SchemaElement value)
    {
        this.parent = value;
    }

    public final int getOrder()
    {
        return this.order;
    }

    public final void setOrder(int value)
    {
        this.order = value;
    }

    // Overrides

    @Override
    public String getText()
    {
        return this.getName();
    }

    @Override
    public void setText(String value)
    {
        this.setName(value);
    }

    public final void setWhiteSpace(GlyphData value)
    {
        this.whiteSpace = value;
    }

    @Override
    public SchemaCopy copy()
    {
        // Fields other than attributes and annotations keep whatever clone() produced, so the base
        // type, the item type and the parent are carried over unchanged.
        SchemaElement copy = ((SchemaElement)this.cloneObject());
        // Attributes are copied when they have entries; otherwise the copy gets its own empty
        // attributes object.
        if (AttributeHelper.hasEntries(this.attributes))
        {
            copy.attributes = AttributeHelper.copyEntries(this.attributes);
        }
        else
        {
            copy.attributes = new FormatContext();
        }
        // The copy drops the annotations; its own list is created lazily on first access.
        copy.annotations = null;
        return copy;
    }

    @Override
  protected Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
           
           throw new IllegalStateException(e);
        }
    }
}
