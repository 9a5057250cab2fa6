/*
 * Describes a container record whose allowed children are given as type and limit pairs, and
 * offers typed views of its child list. The array methods scan every child from ix(), keep those
 * the cast helper accepts as the requested class, and keep them in child order; if none match, the
 * result is an empty array. The single-child accessors look up a child by record type through
 * ut(int) and pass it through the same cast helper.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class jj extends eb {

    /**
     * Pairs of allowed child record type and the maximum number of such children.
     */
    private static final int[] w9 =
            {
                    4018, Integer.MAX_VALUE, 12000, Integer.MAX_VALUE,
                    12007, Integer.MAX_VALUE, 12006,
                    Integer.MAX_VALUE, 12010, Integer.MAX_VALUE,
                    12011, Integer.MAX_VALUE, 11008,
                    Integer.MAX_VALUE, 61764, 1, 11010, Integer.MAX_VALUE
            };

    /**
     * Supplies the allowed-children table to the base class. In that table only type 61764 is
     * capped, at one child, and every other listed type is unlimited.
     */
    @Override
    protected int[] ut() {
        return w9;
    }

    public final id[] ky() {
        List results = new List();
        for (int i = 0; i < ix().size(); i++) {
            id childInstance = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ix().get_Item(i), id.class);
            if (!(childInstance == null)) {
                results.addItem(childInstance);
            }
        }

        return (id[]) results.toArray(new id[0]);
    }

    public final wm[] dz() {
        List results = new List();
        for (int i = 0; i < ix().size(); i++) {
            wm childInstance = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ix().get_Item(i), wm.class);
            if (!(childInstance == null)) {
                results.addItem(childInstance);
            }
        }

        return (wm[]) results.toArray(new wm[0]);
    }

    /**
     * Looks up type 12007 as d6. The accessors below pair 12010, 12011, 11008, 61764 and 11010
     * with their classes in the same way.
     */
    public final d6 v6() {
        return com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ut(12007), d6.class);
    }

    public final jm[] po() {
        List results = new List();
        for (int i = 0; i < ix().size(); i++) {
            jm result = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ix().get_Item(i), jm.class);
            if (!(result == null)) {
                results.addItem(result);
            }
        }

        return (jm[]) results.toArray(new jm[0]);
    }

    public final x8 eb() {
        return com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ut(12010), x8.class);
    }

    public final pp xb() {
        return com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ut(12011), pp.class);
    }

    public final gl q0() {
        return com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ut(11008), gl.class);
    }

    public final h1 b4() {
        return com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ut(61764), h1.class);
    }

    public final it ng() {
        return com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(ut(11010), it.class);
    }
}
