package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castTo;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.isInstance;

class TruthValue {
    private static final Object LOCK = new Object();

    /**
     * Converts an arbitrary object to a boolean.
     *
     * Booleans are returned as they are; a string yields true when it matches
     * one of two keywords, ignoring case. Anything else yields FALSE.
     *
     * @param value Value to convert.
     * @return Converted value.
     */
    public static boolean toBoolean(Object value) {
        if (isInstance(value, Boolean.class)) {
            return castTo(value, boolean.class).booleanValue();
        } else if (isInstance(value, String.class)) {
            String str = (String) value;
            if (StringHelper.compare(str, ByteStringDecoder.decode(new byte[]{}), true,
                    CultureProvider.getCulture()) == 0) {
                return true;
            }

            if (StringHelper.compare(str, ByteStringDecoder.decode(new byte[]{}), true,
                    CultureProvider.getCulture()) == 0) {
                return true;
            }
            return false;
        }

        return false;
    }
}
