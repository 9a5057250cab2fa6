/*
 * Holds a metadata entry made of a Variant value, an optional StringValue name and a separate
 * parent key, and registers itself with the base as type 16. The value passes through
 * Variant.copy() when it is set and when it is read, while the name and parent are stored as
 * given.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;

public class MetadataSection extends PropertyBase<ItemKey>
{

    /**
     * Kept apart from the key handed to the base constructor; the reader fills it from the
     * record's parent key.
     */
    private ItemKey parent;

    private Variant value = new Variant();

    private StringValue name;

    public MetadataSection(ItemKey parent)
    {
        super(16, parent);
        // The value starts as a Variant holding 0 until a reader or caller replaces it.
        this.setValue(Variant.fromLong(0L).copy());
    }

    public static MetadataSection createDefault()
    {
        // Builds an instance whose base parent is ItemKey.EMPTY.
        return new MetadataSection(ItemKey.EMPTY);
    }

    public ItemKey getParent()
    {
        return this.parent;
    }

    public void setParent(ItemKey value)
    {
        this.parent = value;
    }

    public Variant getValue()
    {
        return this.value.copy();
    }

    public void setValue(Variant value)
    {
        this.value = value.copy();
    }

    public StringValue getName()
    {
        return this.name;
    }

    public void setName(StringValue value)
    {
        this.name = value;
    }
}
