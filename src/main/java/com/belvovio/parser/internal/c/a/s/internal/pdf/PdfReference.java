/*
 * Represents an indirect PDF reference by object number, generation and an optional resolved
 * target. Dictionary and array lookups read getTarget to replace the reference with the object it
 * points at. toString prints the numbers in "obj gen R" form, so both numbers must be set before
 * it is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PdfReference extends PdfObject {

    private PdfNumber objectNumber;
    private PdfNumber generation;
    private PdfObject target;

    public final PdfNumber getObjectNumber() {
        return objectNumber;
    }

    public final void setObjectNumber(PdfNumber value) {
        objectNumber = value;
    }

    public final PdfNumber getGeneration() {
        return generation;
    }

    public final void setGeneration(PdfNumber value) {
        generation = value;
    }

    public final PdfObject getTarget() {
        return target;
    }

    public final void setTarget(PdfObject value) {
        target = value;
    }

    /**
     * Leaves the object number and generation unset, so toString would throw a
     * NullPointerException on such an instance.
     */
    public PdfReference(PdfObject target) {
        setTarget(target);
    }

    /**
     * The long arguments widen to float, so the PdfNumber(float) constructor is chosen; the target
     * starts as null until setTarget is called.
     */
    public PdfReference(long objectNumber, long generation) {
        setTarget((PdfObject) null);
        setObjectNumber(new PdfNumber(objectNumber));
        setGeneration(new PdfNumber(generation));
    }

    /**
     * Object 12, generation 0 prints as "12 0 R"; both numbers go through getInt.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0} {1} R", new Object[]{Integer.valueOf(getObjectNumber().getInt()), Integer.valueOf(getGeneration().getInt())});
    }
}
