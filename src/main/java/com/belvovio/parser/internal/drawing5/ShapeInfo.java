/*
 * Holds a Guid, a name and a description on top of BaseEffect.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

class ShapeInfo extends BaseEffect
{
    private Guid info = new Guid();
    private String name;
    private String description;

    /// Gets the info.
    public final Guid getInfo()
    {
        return info;
    }

    /**
     * Writes value into the existing Guid through cloneTo instead of replacing the field, so a
     * null value throws.
     */
    public final void setInfo(Guid value)
    {
        value.cloneTo(info);
    }

    /// Gets the name.
    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    /// Gets the description.
    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String value)
    {
        description = value;
    }
}
