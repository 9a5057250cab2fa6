package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.common.StringSlicer;
import com.belvovio.parser.internal.c.a.s.internal.properties.StringToken;
import com.belvovio.parser.internal.c.a.s.internal.properties.Property;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Splits a hyphenated property value into its first and second parts.
 */

public class LanguageTagConverter extends com.belvovio.parser.internal.c.a.s.internal.properties.ValueResolver {
    /**
     * Returns the part before the first '-' for property 134, or the part
     * between the first and second '-' for property 81.
     * 
     * @param id    - id
     * @param value PropertyValue
     * @param prop  - Property
     * @param ln    - ElementNode
     * @return PropertyValue
     */
    @Override
    public PropertyValue resolve(int id, PropertyValue value, Property prop, ElementNode ln) {
        String str = value.asString();
        int index = StringHelper.indexOf(str, '-');

        // Example for the value "a-b-c": id 134 gives "a", id 81 gives "b". With no hyphen, id 134
        // returns the value unchanged.
        if (id == 134) {
            if (index == -1) {
                return value;
            } else {
                return StringToken.of(StringSlicer.slice(str, 0, index));
            }
        } else if (id == 81) {
            // With id 81 and only one hyphen, the rest after it is returned; "a-b" gives "b".
            if (index != -1) {
                int index2 = StringHelper.indexOf(str, '-', index + 1);

                if (index2 != -1) {
                    return StringToken.of(StringSlicer.slice(str, index + 1, index2));
                } else {
                    return StringToken.of(StringHelper.substring(str, index + 1));
                }
            }
        }
        // Reached for any other id, or for id 81 when the value has no hyphen.
        return null;
    }
}
