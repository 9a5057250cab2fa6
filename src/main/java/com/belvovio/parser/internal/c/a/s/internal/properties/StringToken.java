/*
 * Holds a string as a property value. The of method maps null or empty input to the shared EMPTY
 * instance, and the nested factory strips matching quotes or applies an alias before wrapping.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StringToken extends PropertyValue {
    /**
     * Shared instance for null and empty input; equality goes by content, so other empty tokens
     * still equal it.
     */
    public static final StringToken EMPTY = new StringToken(StringHelper.EMPTY);
    private final String value;

    private StringToken(String value) {
        this.value = value;
    }

    public static StringToken of(String value) {
        if (StringHelper.isNullOrEmpty(value))
            return EMPTY;
        return new StringToken(value);
    }

    @Override
    public Object getBoxedValue() {
        return value;
    }

    @Override
    public String format() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        StringToken that = ObjectCasts.<StringToken>castTo(obj, StringToken.class);
        if (that != null) {
            return StringHelper.stringEquals(that.value, value) || StringHelper.stringEquals(that.value, value);
        } else
            return false;
    }

    @Override
    public int hashCode() {
        // Every token holds a non-null value, because of replaces null and the factory path takes
        // a substring of a non-null string.
        return value.hashCode();
    }

    public static class StringTokenFactory extends Property implements Cloneable {
        public StringTokenFactory(int id) {
            super(id);
        }

        @Override
        public PropertyValue parseValue(ElementNode node, String rawValue, LayoutKey queryName) {
            int lastIndex = rawValue.length() - 1;
            // lastIndex > 0 means the raw text has at least two characters; shorter input skips
            // both quote stripping and alias lookup.
            if (lastIndex > 0) {
                char start = rawValue.charAt(0);
                // Only matching outer quotes are stripped, so 'abc' becomes abc while "abc' is
                // kept whole; quoted content bypasses alias lookup.
                if ((start == '"' || start == '\'') && rawValue.charAt(lastIndex) == start)
                    return new StringToken(StringHelper.substring(rawValue, 1, lastIndex));
                String resolved = resolveAlias(rawValue);
                // A null alias result keeps the raw text as it is.
                if (resolved != null)
                    rawValue = resolved;
            }
            return StringToken.of(rawValue);
        }
    }
}
