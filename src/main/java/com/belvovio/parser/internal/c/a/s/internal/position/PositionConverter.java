/*
 * Maps an integer position code to a PositionType for a property id, and only ids 1 and 203 are
 * handled. The two ids treat the same codes differently: under id 1, codes 1 and 51 stay ABSOLUTE
 * and FIXED, while under id 203 they become STATIC.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.properties.Property;
import com.belvovio.parser.internal.c.a.s.internal.properties.PositionType;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.ValueConverter;

public class PositionConverter implements ValueConverter {
    @Override
    public final PropertyValue convert(int id, PropertyValue src, Property dstProperty, ElementNode dstNode) {
        int value = src.getIntValue();
        if (id == 1) {
            switch ( value )
            {
                // Code 136 under id 1 yields RELATIVE with code 110, the same result as 110
                // itself.
                case 136:
                case 110:
                    return PositionType.of(110, "RELATIVE");

                case 51:
                    return PositionType.of(51, "FIXED");

                case 1:
                    return PositionType.of(1, "ABSOLUTE");

                case 206:
                    return PositionType.of(206, "ABSOLUTERELATIVE");

                case 215:
                    return PositionType.of(215, "INLINEABSOLUTE");
            }
        }
        if (id == 203) {
            // absolute and fixed positions fall back to static for this property
            switch ( value )
            {
                case 136:
                case 1:
                case 51:
                    return PositionType.of(136, "STATIC");

                case 110:
                    return PositionType.of(110, "RELATIVE");

                case 206:
                    return PositionType.of(206, "ABSOLUTERELATIVE");

                case 215:
                    return PositionType.of(215, "INLINEABSOLUTE");
            }
        }

        // Any other id, or a code not listed for the given id, gives null.
        return null;
    }
}
