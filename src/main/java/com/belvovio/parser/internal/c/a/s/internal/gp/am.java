/*
 * Renders a single point record: the point's coordinates are transformed by the context's matrix
 * and, when the result lands inside the target's bounds, passed to the target's w9 call together
 * with a value taken from the record.
 */
package com.belvovio.parser.internal.c.a.s.internal.gp;

public class am extends com.belvovio.parser.internal.c.a.s.internal.ih.dz
{

    /**
     * <b>Point record renderer</b>
     */
    @Override
    public void w9(com.belvovio.parser.internal.c.a.s.internal.pm.ya structure, com.belvovio.parser.internal.c.a.s.internal.c2.kx g, com.belvovio.parser.internal.c.a.s.internal.ih.po context)
    {
        // The cast throws ClassCastException unless callers pass an hp structure.
        com.belvovio.parser.internal.c.a.s.internal.pm.hp obj = (com.belvovio.parser.internal.c.a.s.internal.pm.hp) structure;
        com.belvovio.parser.internal.c.a.s.internal.k4.c9 matrix = context.po();

        // A one-element array is built because matrix.w9 takes an array, and the transformed point
        // is then read back from dst[0].
        com.belvovio.parser.internal.c.a.s.internal.c2.gg[] dst = new com.belvovio.parser.internal.c.a.s.internal.c2.gg[]{new com.belvovio.parser.internal.c.a.s.internal.c2.gg(obj.ut(), obj.ky())};
        matrix.w9(dst);

        // Draws only when the transformed point falls inside the target: the first coordinate must
        // be within [0, ix()), the second within [0, eb()).
        if (dst[0].ky() >= 0.0F && dst[0].ky() < context.me().ix() && dst[0].ut() < context.me().eb() && dst[0].ut() >= 0.0F)
        {
            // The second coordinate, ky(), is passed first, then ut(), each converted by fv.ut.dz
            // with argument 13.
            context.me().w9(
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(dst[0].ky()), 13),
                    com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Float.valueOf(dst[0].ut()), 13),
                    obj.w9().po().ds());
        }
    }
}
