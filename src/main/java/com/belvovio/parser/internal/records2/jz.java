/*
 * Mutable pair of ints, defaulting to 0 and 1. It reads both with zy() and writes both with ky(),
 * first then second, in the same order.
 */
package com.belvovio.parser.internal.records2;

public class jz {
    private int w9 = 0;
    private int ky = 1;

    public jz() {}

    public jz(int first, int second) {
        w9 = first;
        ky = second;
    }

    public int w9() {
        return w9;
    }

    public void w9(int value) {
        w9 = value;
    }

    public int ky() {
        return ky;
    }

    public void ky(int value) {
        ky = value;
    }

    void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        w9 = reader.zy();
        ky = reader.zy();
    }

    void w9(com.belvovio.parser.internal.c.a.s.internal.q3.ky writer) {
        writer.ky(w9);
        writer.ky(ky);
    }
}
