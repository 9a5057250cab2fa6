/*
 * Container that must hold a single DggContainer child, parsed as l7, which ky() returns, caching
 * it once found or created.
 */
package com.belvovio.parser.internal.records2;

/**
 * Drawing group container whose first child is the DggContainer record.
 */
public class jt extends j3 {
    private l7 w9 = null;
    private static final int[] ky = {61440, Integer.MAX_VALUE};

    public jt() {
        getHeaderDefaults();
    }

    private void getHeaderDefaults() {
        gg().w9((byte) 15);
        gg().w9((short) 0);
        gg().w9(1035);
    }

    /**
     * Реализация считывания из потока.
     */
    @Override
    protected void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader) {
        // Content end, computed as the current position plus gg().v6(), narrowed to int.
        int endPos = com.belvovio.parser.internal.c.a.s.ms.System.me.eb(Long.valueOf(reader.ng().getPosition() + gg().v6()));
        // The first child must be the DggContainer record.
        l7 dgg = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(sr.w9(reader), l7.class);
        ix().addItem(dgg);
        if (dgg == null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("First Escher record is not DggContainer.");
        }

        // Bytes left before endPos mean the single child did not fill the container, and this is
        // rejected.
        if (reader.ng().getPosition() < endPos) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Probably DrawingGroupContainer contains more DggContainer records.");
        }
    }

    public final l7 ky() {
        // cache:
        if (w9 != null) {
            return w9;
        }

        // Only a found or newly created record is cached. While none exists and it() is false,
        // each call repeats the lookup and returns null.
        w9 = (l7) ut(61440);
        if (w9 == null && it()) {
            // The new record is flagged through ky(true) and appended to the children, so later
            // lookups and writes see it.
            w9 = new l7();
            w9.ky(true);

            ix().addItem(w9);
        }

        return w9;
    }

    @Override
    protected int[] ut() {
        return ky;
    }
}
