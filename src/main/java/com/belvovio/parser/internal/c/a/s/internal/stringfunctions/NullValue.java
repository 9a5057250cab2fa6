/*
 * Shared script null value whose conversions give neutral results: 0 as a number or integer, false
 * as a boolean, the text "null" as a string and a null host object. Property checks find nothing,
 * property lookups return null and get returns FontCharset.UNDEFINED. Every write or definition is
 * silently discarded, so the single instance cannot be changed.
 */
package com.belvovio.parser.internal.c.a.s.internal.stringfunctions;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class NullValue extends ScriptObject {
    /**
     * Single shared instance; the class holds no state that could change.
     */
    public static final NullValue INSTANCE = new NullValue();

    @Override
    public String getTypeName() {
        return "null";
    }

    /**
     * The type name is "null", while the reported class name is "Object".
     */
    @Override
    public String getClassName() {
        return "Object";
    }

    @Override
    public int toInt32() {
        return 0;
    }

    @Override
    public void setInt32(int value) {
    }

    @Override
    public boolean toBoolean() {
        return false;
    }

    @Override
    public double toNumber() {
        return 0;
    }

    @Override
    public String toString() {
        return "null";
    }

    @Override
    public AdjustValueEntry getProperty(String name) {
        return null;
    }

    @Override
    public IGenericEnumerable<String> getPropertyNames() {
        return ArrayHelper2.toEnumerable(new String[0]);
    }

    @Override
    public Object toObject() {
        return null;
    }

    @Override
    public void setObject(Object value) {
    }

    @Override
    public void defineProperty(AdjustValueEntry property) {
    }

    @Override
    public boolean hasProperty(String name) {
        return false;
    }

    @Override
    public boolean deleteProperty(String name) {
        return false;
    }

    /**
     * Every property name reads as undefined, never as null.
     */
    @Override
    public ScriptValue get(String name) {
        return FontCharset.UNDEFINED;
    }

    @Override
    public void put(String name, ScriptValue value) {
    }
}
