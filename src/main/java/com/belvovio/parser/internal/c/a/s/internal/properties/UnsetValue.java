package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;

/**
 Represents an unset property value.
 */
public class UnsetValue extends PropertyValue
{
    public UnsetValue(int type)
    {
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        // All unset values compare equal to each other, and hashCode returns a constant, so the two
        // stay consistent.
        return obj instanceof UnsetValue;
    }

    public static class CloneableUnsetValue extends Property implements Cloneable
    {
        public CloneableUnsetValue(int id)
        {
            super(id);
        }

        @Override
        public PropertyValue transformValue(PropertyValue src, ElementNode e, LayoutKey key)
        {
            // An unset source is passed through unchanged. Anything else becomes a new unset value
            // for this property id.
            if (ObjectCasts.isInstanceOf(src, UnsetValue.class) == true)
                return src;
            return new UnsetValue(getPropertyId());
        }
    }
}
