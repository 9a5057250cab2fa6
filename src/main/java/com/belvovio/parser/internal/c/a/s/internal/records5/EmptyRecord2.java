/*
 * Carries no fields of its own beyond the StructureBase state passed in.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class EmptyRecord2 extends StructureBase {
    public EmptyRecord2(StructureBase baseRecord) {
        super(baseRecord);
    }
}
