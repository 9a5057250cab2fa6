/*
 * Builds a fresh pv shape geometry description from its parts: one adjust value "adj" defaulting
 * to 16667, eight named guide formulas with an operator byte and three operands each, four ym
 * entries, one gm handle, one path of six command bytes over ten operands, and two o7 points. A
 * new object is made on every call, so callers may change the result.
 */
package com.belvovio.parser.internal.c.a.s;

class bse {
    public static pv w9() {
        return new pv(new h2[]{new h2("adj", 16667L)}, new fw[]{new fw("a", (byte)11, 0L, 27273042316901L, 50000L, false), new fw("dx1", (byte)0, -27273042329604L, -27273042329612L, 100000L, false), new fw("x1", (byte)1, -27273042329610L, 0L, -27273042329613L, false), new fw("it", (byte)0, -27273042329613L, 1L, 2L, false), new fw("ir", (byte)2, -27273042329614L, -27273042329610L, 2L, false), new fw("cd4", (byte)0, -27273042329601L, 1L, 4L, true), new fw("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new fw("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)}, new ym[]{new ym(-27273042329610L, -27273042329607L, 0L), new ym(-27273042329606L, -27273042329611L, -27273042329617L), new ym(-27273042329608L, -27273042329607L, -27273042329618L), new ym(-27273042329606L, -27273042329609L, -27273042329619L)}, new gm[]{new gm(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L)}, new huk[]{new huk(new byte[]{1, 2, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte)1, true, true)}, new o7(-27273042329608L, -27273042329615L), new o7(-27273042329616L, -27273042329611L));
    }
}
