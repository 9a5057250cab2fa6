/*
 * Builds a fresh pv shape geometry description with two adjust values "adj1" and "adj2", each
 * defaulting to 50000. It adds fourteen named guide formulas, each with an operator byte, three
 * operands and a flag, plus four ym entries and two gm handles. The first handle's non-MAX_VALUE
 * limits lie in its first three bound slots, the second's in its last three. It also adds one path
 * of eight command bytes over fourteen operands and two o7 points. Each call returns a new object,
 * so callers may change the result.
 */
package com.belvovio.parser.internal.c.a.s;

class btx {
    public static pv w9() {
        return new pv(new h2[]{new h2("adj1", 50000L), new h2("adj2", 50000L)}, new fw[]{new fw("maxAdj2", (byte)0, 100000L, -27273042329603L, -27273042329604L, false), new fw("a1", (byte)11, 0L, 27273042316901L, 100000L, false), new fw("a2", (byte)11, 0L, 27273042316902L, -27273042329612L, false), new fw("dy2", (byte)0, -27273042329604L, -27273042329614L, 100000L, false), new fw("y2", (byte)1, -27273042329609L, -27273042329615L, 0L, false), new fw("dx1", (byte)0, -27273042329602L, -27273042329613L, 200000L, false), new fw("x1", (byte)1, -27273042329606L, 0L, -27273042329617L, false), new fw("x2", (byte)1, -27273042329606L, -27273042329617L, 0L, false), new fw("dy1", (byte)0, -27273042329618L, -27273042329615L, -27273042329622L, false), new fw("y1", (byte)1, -27273042329616L, 0L, -27273042329620L, false), new fw("wd2", (byte)0, -27273042329602L, 1L, 2L, true), new fw("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new fw("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new fw("cd4", (byte)0, -27273042329601L, 1L, 4L, true)}, new ym[]{new ym(-27273042329606L, -27273042329609L, -27273042329623L), new ym(-27273042329608L, -27273042329616L, -27273042329624L), new ym(-27273042329606L, -27273042329611L, -27273042329625L), new ym(-27273042329610L, -27273042329616L, 0L)}, new gm[]{new gm(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329611L), new gm(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329608L, -27273042329616L)}, new huk[]{new huk(new byte[]{1, 2, 2, 2, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329616L, -27273042329606L, -27273042329609L, -27273042329610L, -27273042329616L, -27273042329619L, -27273042329616L, -27273042329619L, -27273042329611L, -27273042329618L, -27273042329611L, -27273042329618L, -27273042329616L}, 0L, 0L, (byte)1, true, true)}, new o7(-27273042329618L, -27273042329621L), new o7(-27273042329619L, -27273042329611L));
    }
}
