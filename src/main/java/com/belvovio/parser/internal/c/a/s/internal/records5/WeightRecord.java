/*
 * Holds a 32-bit total weight beside a 16-bit weight on a base record; the class does not check
 * that weight fits within totalWeight.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class WeightRecord extends StructureBase {
    public WeightRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int totalWeight;

    public final int getTotalWeight() {
        return totalWeight;
    }

    public final void setTotalWeight(int value) {
        totalWeight = value;
    }

    private short weight;

    public final short getWeight() {
        return weight;
    }

    public final void setWeight(short value) {
        weight = value;
    }
}
