/*
 * Parses a value written as "prefix:guid" or as a bare guid into an optional text prefix and a
 * Guid, and toString2 writes it back in the same form. The constructor checks and splits the
 * input, then passes both halves through the setters. The Guid is copied on every set and every
 * get, so callers never share the stored instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.guids;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public final class GuidWithPrefix extends ValueBase {
    private String prefix;
    private Guid guid = new Guid();

    public GuidWithPrefix(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentNullException("value");
        }
        // Splitting on every colon means "a:b:c" yields three pieces and is rejected below; a
        // single piece is a bare guid and leaves the prefix null.
        String[] divide = StringHelper.split(value, new char[]{':'});
        if (divide.length > 2) {
            throw new ArgumentException("Invalid guid form", "value");
        }

        String guidValue = (divide.length == 2) ? divide[1] : divide[0];
        try {
            setGuid(new Guid(guidValue).copy());
        } catch (RuntimeException e) {
            throw new ArgumentException("Invalid guid value", "value");
        }
        setPrefix((divide.length == 2) ? divide[0] : null);
    }

    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        prefix = value;
    }

    public final Guid getGuid() {
        return guid.copy();
    }

    public final void setGuid(Guid value) {
        guid = value.copy();
    }

    @Override
    public String toString2() {
        if (getPrefix() == null) {
            return getGuid().toString();
        }
        return StringHelper.format("{0}:{1}", new Object[]{getPrefix(), getGuid().copy()});
    }
}
