/*
 * Adds no state of its own and only hands another StructureBase to the base constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class EmptyRecord extends StructureBase {
    public EmptyRecord(StructureBase other) {
        super(other);
    }
}
