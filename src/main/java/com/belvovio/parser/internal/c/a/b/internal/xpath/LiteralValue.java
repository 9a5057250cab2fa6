/*
 * Holds a constant string, number or boolean with a type code: 1 for strings, 0 for numbers and 2
 * for booleans. The number constructor boxes its value as a Double.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

public class LiteralValue extends ValueBase {
    private int valueType;
    private Object value;

    public LiteralValue(String value) {
        this.valueType = 1;
        this.value = value;
    }

    public LiteralValue(double value) {
        this.valueType = 0;
        this.value = (double)value;
    }

    public LiteralValue(boolean value) {
        this.valueType = 2;
        this.value = value;
    }

    @Override
    public int getKind() {
        // Every literal reports kind 3.
        return 3;
    }

    @Override
    public int getValueType() {
        return this.valueType;
    }

    public final Object getValue() {
        return this.value;
    }
}
