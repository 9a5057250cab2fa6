/*
 * Adds one signed 16-bit state value to a base record; it is zero until setState stores it.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class StateRecord extends StructureBase {
    public StateRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short state;

    public final short getState() {
        return state;
    }

    public final void setState(short value) {
        state = value;
    }
}
