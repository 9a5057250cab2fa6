package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.properties.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.Property;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.ValueConverter;

/**
 * Maps certain property values to replacement keyword values.
 */
public class ValueMapper implements ValueConverter
{
    /**
     * Maps a value of the given kind for the given property to a keyword value.
     *
     * @param key       The property key.
     * @param value     The atomic value.
     * @param handler   The {@link Property} instance.
     * @param factory   The element node.
     * @return The mapped value or <code>null</code> if no mapping is possible.
     */
    @Override
    public final PropertyValue mapValue(int key, PropertyValue value, Property handler, ElementNode factory)
    {
        // Only the listed pairs of value kind and property key are mapped; every other pair
        // returns null. A null value throws NullPointerException.
        switch (value.getKind())
        {
        case 93:
            if (key == 266)
                return KeywordValue.of(93, "NO_WRAP");
            break;
        case 179:
            switch (key)
            {
            case 143:
            case 262:
                return KeywordValue.of(108, "PRESERVE");
            case 261:
                return KeywordValue.of(48, "FALSE");
            case 266:
                return KeywordValue.of(93, "NO_WRAP");
            }
            break;
        }
        return null;
    }
}
