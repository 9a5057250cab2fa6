/*
 * Holds a Guid, a name and an ExtensionBase format on top of BaseEffect.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

class XamlElementHolder extends BaseEffect
{
    private Guid properties = new Guid();

    public final Guid getProperties()
    {
        return properties;
    }

    /**
     * Copies the value into the existing Guid instance rather than replacing it, so the getter
     * always returns that one instance.
     */
    public final void setProperties(Guid value)
    {
        value.cloneTo(properties);
    }
    private String name;

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }
    private ExtensionBase format;

    public final ExtensionBase getFormat()
    {
        return format;
    }

    public final void setFormat(ExtensionBase value)
    {
        format = value;
    }

}
