/*
 * Adds no fields; it carries only the base record's state, under its own type.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class MarkerRecord extends StructureBase {
    public MarkerRecord(StructureBase baseRecord) {
        super(baseRecord);
    }
}
