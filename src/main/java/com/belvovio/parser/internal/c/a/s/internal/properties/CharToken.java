/*
 * Wraps one char as a property value, with a nested Property that builds it from the first
 * character of a raw string.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

public class CharToken extends PropertyValue {
    private final char value;

    private CharToken(char value) {
        this.value = value;
    }

    public static CharToken of(char value) {
        return new CharToken(value);
    }

    @Override
    public Object getBoxedValue() {
        return value;
    }

    @Override
    public char getChar() {
        return value;
    }

    @Override
    public String format() {
        return CharHelper.toString(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a CharToken comes back null from the cast and counts as unequal.
        CharToken that = ObjectCasts.<CharToken>castTo(obj, CharToken.class);
        return that != null && value == that.value;
    }

    @Override
    public int hashCode() {
        // The hash is the char's code, for example 'A' gives 65, which fits equals comparing the
        // chars only.
        return (int) value;
    }

    public static class CharTokenFactory extends Property implements Cloneable {
        public CharTokenFactory(int id) {
            super(id);
        }

        @Override
        public PropertyValue parseValue(ElementNode node, String rawValue, LayoutKey queryName) {
            // Takes only the first char and ignores the rest, so "abc" yields 'a'; an empty
            // rawValue makes charAt(0) throw StringIndexOutOfBoundsException.
            return CharToken.of(rawValue.charAt(0));
        }
    }
}
