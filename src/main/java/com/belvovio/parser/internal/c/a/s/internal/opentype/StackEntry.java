/*
 * Mutable record of the current name, value and numeric type code. Type1Interpreter stores one as
 * its operand entry and writes the type codes 0, 2, 3, 4, 5 and 8.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class StackEntry {
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private Object value;

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    private int type;

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }
}
