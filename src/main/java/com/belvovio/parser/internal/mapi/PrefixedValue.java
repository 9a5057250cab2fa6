/*
 * Holds a name/value pair whose text form carries a length prefix. format writes the name's
 * length, the name and the value through a decoded pattern. parse reads the digits before the
 * first ':' as a length, then splits the rest into name and value. parseValue and describe simply
 * delegate to parse and format. The constructor computes the description once, so later changes
 * through the public fields or setters do not alter toString.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class PrefixedValue {
    public String name;
    public String value;

    public final String getName() {
        return name;
    }

    final void setName(String string) {
        name = string;
    }

    public final String getValue() {
        return value;
    }

    final void setValue(String string) {
        value = string;
    }

    /**
     * Cached result of format taken at construction time.
     */
    private final String description;

    public PrefixedValue(String name, String value) {
        setName(name);
        setValue(value);
        // format returns null when the name is null or empty, so toString returns null in that
        // case.
        this.description = format(this);
    }

    @Override
    public String toString() {
        return this.description;
    }

    public static PrefixedValue parseValue(String prefValue) {
        return parse(prefValue);
    }

    public static String describe(PrefixedValue prefValue) {
        return format(prefValue);
    }

    public static String format(PrefixedValue prefValue) {
        // A null pair or an empty name gives null. Otherwise the length, the name and the value
        // are supplied to the pattern in that order.
        return ((prefValue != null) && !StringHelper.isNullOrEmpty(prefValue.getName()))
                ? StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{Integer.valueOf(prefValue.getName().length()), prefValue.getName(), prefValue.getValue()})
                : null;
    }

    public static PrefixedValue parse(String prefValue) {
        // Null, empty and whitespace-only input all return null instead of a pair.
        if (StringHelper.isNullOrEmpty(prefValue) || "".equals(StringHelper.trim(prefValue)))
            return null;

        // The part before ':' holds the length of the name that follows it
        int index = StringHelper.indexOf(prefValue, (char) 58);
        int numValue = 0;
        int tmp = 0;
        int[] outTmp = new int[]{tmp};
        // A prefix that is not an integer makes the whole input the name, with a null value.
        if (!IntConverter.tryParseInt(StringHelper.substring(prefValue, 0, index), outTmp)) {
            return new PrefixedValue(prefValue, null);
        }
        tmp = outTmp[0];
        numValue = tmp;
        // A negative length, or one at least as long as the whole input, takes the same fallback.
        if ((tmp < 0) || (tmp >= prefValue.length()))
            return new PrefixedValue(prefValue, null);

        // The name is taken starting just after the colon, and the value starts numValue
        // characters further on. For "3:abcxyz" the colon sits at offset 1, and the value starts
        // at offset 5, giving "xyz".
        return new PrefixedValue(StringHelper.substring(prefValue, index + 1, numValue), StringHelper.substring(prefValue, index + 1 + numValue));
    }


}
