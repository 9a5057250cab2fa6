/*
 * A single item of a summary section, holding a name, a binary value, an index and a color, and
 * registering with the base as type 30. The value and color pass through copy() on every set and
 * get, while the name and index are stored directly. PropertyItemBuilder fills it from a stored
 * record.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;

public class PropertyItem extends PropertyBase<ItemKey>
{
    private String name;

    private ByteSequence value = new ByteSequence();

    /**
     * Stays 0 when the record has no 7353 property.
     */
    private int index;

    private ArgbColor color = new ArgbColor();

    public PropertyItem(ItemKey parent)
    {
        super(30, parent);
        // The color starts as a copy of ArgbColor.EMPTY and keeps it unless property 7358 supplies
        // an RGB value.
        this.setColor(ArgbColor.EMPTY.copy());
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public ByteSequence getValue()
    {
        return this.value.copy();
    }

    public void setValue(ByteSequence value)
    {
        this.value = value.copy();
    }

    public int getIndex()
    {
        return this.index;
    }

    public void setIndex(int value)
    {
        this.index = value;
    }

    public ArgbColor getColor()
    {
        return this.color.copy();
    }

    public void setColor(ArgbColor value)
    {
        this.color = value.copy();
    }
}
