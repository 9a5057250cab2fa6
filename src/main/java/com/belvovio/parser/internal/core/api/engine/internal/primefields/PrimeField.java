/*
 * Modular arithmetic over the integers mod a given size, built on FieldBase. The constructor fills
 * the exponent and log tables from successive powers of a root, and add and subtract reduce their
 * results mod the size. Two shared instances are created lazily on their first request.
 */
package com.belvovio.parser.internal.core.api.engine.internal.primefields;

import com.belvovio.parser.internal.core.api.engine.internal.fields.FieldBase;
import com.belvovio.parser.internal.core.api.engine.internal.fields.FilterParams;

public class PrimeField extends FieldBase {

    private static PrimeField primaryField = null;
    private static PrimeField secondaryField = null;

    public static FieldBase getPrimary() {
        if (primaryField == null) {
            primaryField = new PrimeField(929, 3, 1);
        }

        return primaryField;
    }

    public static FieldBase getSecondary() {
        if (secondaryField == null) {
            secondaryField = new PrimeField(113, 3, 1);
        }

        return secondaryField;
    }

    public PrimeField(int p_size, int p_root) {
        super.setSize(p_size);

        setExpTable(new int[p_size]);
        setLogTable(new int[p_size]);

        int tmp = 1;
        // With size 7 and root 3, for example, the exp table becomes 1, 3, 2, 6, 4, 5, 1, because
        // each step multiplies by 3 and reduces mod 7.
        for (int i = 0; i < getSize(); i++) {
            getExpTable()[i] = tmp;

            tmp *= p_root;
            tmp %= p_size;
        }

        // Zero has no logarithm, so slot 0 holds size minus 1. The loop below stops before the
        // last exp entry, which repeats 1, so log[1] stays 0.
        getLogTable()[0] = p_size - 1;

        for (int i = 0; i < p_size - 1; i++) {
            getLogTable()[getExpTable()[i]] = i;
        }

        setZero(new FilterParams(this, new int[] { 0 }));
        setOne(new FilterParams(this, new int[] { 1 }));
    }

    private PrimeField(int p_size, int p_root, int p_generatorOffset) {
        this(p_size, p_root);
        setGeneratorOffset(p_generatorOffset);
    }

    @Override
    public int add(int p_a, int p_b) {
        // For inputs in 0..size-1 the sum is under twice the size, so one modulo brings it back
        // into range.
        return (p_a + p_b) % getSize();
    }

    @Override
    public int subtract(int p_a, int p_b) {
        // Adding the size first keeps the value non-negative for inputs in 0..size-1. With size
        // 929, for example, 5 - 10 gives (929 + 5 - 10) % 929 = 924.
        return (getSize() + p_a - p_b) % getSize();
    }
}
