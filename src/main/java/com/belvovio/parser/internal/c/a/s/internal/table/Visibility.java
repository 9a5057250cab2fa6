/*
 * Represents a visibility keyword by its code, with the name looked up from parallel name and code
 * arrays. Unlike the flow-direction, unicode-bidi and writing-mode classes, it has a public
 * constructor and compares instances by value.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Visibility extends KeywordValue {
    private static final String[] NAMES = new String[]{"visible", "hidden", "collapse"};
    private static final int[] CODES = new int[]{159, 57, 26};
    public int value;

    /**
     * Equal instances share a code, and therefore the same name and the same text form, so this
     * hash agrees with equals.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (ObjectCasts.isInstanceOf(obj, Visibility.class)) {
            return this.value == ((Visibility) obj).value;
        }
        return false;
    }

    public Visibility(int _value) {
        // nameOf runs before the superclass is built, so an unknown code throws ArgumentException
        // and no instance is created; new Visibility(57) gets the name "hidden".
        super(nameOf(_value), _value);
        this.value = _value;
    }

    public static String nameOf(int _value) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == _value) {
                return NAMES[i];
            }
        }
        throw new ArgumentException(StringHelper.concat(new String[]{"Illegal visibility: ", Int32.toString(_value)}));
    }

    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append('(');
        sb.append(getName());
        sb.append(')');
        return sb.toString();
    }
}
