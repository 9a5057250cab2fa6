/*
 * Exposes the inherited uf fields ut_3, dz and v6 through getters and setters, and calls dz(1)
 * during construction.
 */
package com.belvovio.parser.internal.records2;

public class ks extends uf {
    public ks() {
        dz(1);
    }

    public final long ky() {
        return ut_3;
    }

    public final void w9(long value) {
        ut_3 = value;
    }

    public final int ut() {
        return dz;
    }

    public final void w9(int value) {
        dz = value;
    }

    public final int dz() {
        return v6;
    }

    public final void ky(int value) {
        v6 = value;
    }
}
