/*
 * Maps string keys, hashed and compared under the invariant culture, to boxed numeric values.
 * Writers either parse text as UInt32 or widen an int to long. getLong falls back to the entry
 * stored under "*" and then to a value derived from 2, so a missing key still yields a number.
 */
package com.belvovio.parser.internal.c.a.b.internal.parameters;

import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.CultureComparer;
import com.belvovio.parser.internal.collections.CultureHashProvider;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ParameterMap {

    private KeyMap values = new KeyMap(CultureHashProvider.invariant(), CultureComparer.forInvariantCulture());
    private static final int DEFAULT_VALUE = 2;

    /**
     * Copies each entry of another ParameterMap by reference into this map. A null argument, or
     * any object that is not a ParameterMap, leaves the map empty.
     */
    public ParameterMap(Object obj) {
        if (obj != null && TypeUtils.isInstanceOf(obj, ParameterMap.class)) {
            ParameterMap other = (ParameterMap)obj;
            for (String key : (Collection2<String>) other.values.keys()) {
                this.values.set(key, other.values.get(key));
            }
        }
    }

    public void setString(String key, String value) {
        // A null or empty string becomes "2" before parsing, so setString(k, "") stores the same
        // value as setString(k, "2").
        if (value == null || "".equals(value)) {
            value = Integer.toString(DEFAULT_VALUE);
        }
        this.values.set(key, TypeUtils.box(UInt32.parse(value)));
    }

    public void setInt(String key, int value) {
        this.values.set(key, TypeUtils.box((long) value));
    }

    public void remove(String key) {
        this.values.remove(key);
    }

    public void clear() {
        this.values.clear();
    }

    public long getLong(String key) {
        Object value = this.values.get(key);
        // fall back to the wildcard entry
        if (value == null) value = this.values.get("*");
        // Reached only when neither the key nor "*" has an entry; the result is DEFAULT_VALUE
        // passed through TypeUtils.convert with 9.
        if (value == null) return TypeUtils.convert(DEFAULT_VALUE, 9);
        return TypeUtils.unbox(value, long.class);
    }

    public KeyMap getValues() {
        return this.values;
    }

}
