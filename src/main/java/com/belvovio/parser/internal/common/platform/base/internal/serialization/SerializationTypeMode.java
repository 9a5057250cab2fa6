/*
 * Integer constants for three type modes, TypesWhenNeeded, TypesAlways and XsdString. A static
 * block registers each name with its value in EnumBase when the class loads, and the private
 * constructor leaves only the constants for use.
 */
package com.belvovio.parser.internal.common.platform.base.internal.serialization;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public final class SerializationTypeMode extends EnumBase {
    private SerializationTypeMode() {

    }

    public static final int TYPES_WHEN_NEEDED = 0;

    public static final int TYPES_ALWAYS = 1;

    public static final int XSD_STRING = 2;

    static {
        register(new EnumEntry(SerializationTypeMode.class, Integer.class) {
            {
                addValue("TypesWhenNeeded", TYPES_WHEN_NEEDED);
                addValue("TypesAlways", TYPES_ALWAYS);
                addValue("XsdString", XSD_STRING);
            }
        });
    }
}
