/*
 * Builds a new FormatTable on each call for one fixed shape geometry, handing the constructor its
 * parts in a set order: adjust value defaults, named FormatRule entries, GeometryPath entries,
 * FormatEntry records, one GeometryPathSegments list and two GeometryRect values. Nothing here is
 * computed; every number is a literal passed through as written. Many large negative literals
 * recur across rules, paths, segments and rectangles, so changing one occurrence without the
 * others leaves those parts no longer sharing the value. The only adjust value is adj, with a
 * default of 37500.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; its only declared member is the static factory below. The rule list mirrors
 * itself in pairs: x4 to x6 take the same inputs as x3 to x1 with the second and third operands
 * swapped, and the same holds for y4 to y6 against y3 to y1, sx5 to sx8 against sx4 to sx1, sy5 to
 * sy8 against sy4 to sy1, and ir and ib against il and it. Editing one side of a pair without the
 * other breaks that symmetry.
 */
class ConnectorGeometryPresets {
    /**
     * Each FormatRule gets a name, an operation byte, three long operands and a flag. The dx1 to
     * dx3 and dy1 to dy3 rules keep one first operand per family, with 92388, 70711 and 38268 as
     * second operand and 100000 as third; sdx1 to sdx4 and sdy1 to sdy4 follow the same layout
     * with 98079, 83147, 55557 and 19509, so each x family and its y partner stay in step. Only
     * the last five rules, wd2, hd2, cd4, cd2 and 3cd4, are flagged true, and their second and
     * third operands are 1 and 2, 1 and 4, or 3 and 4.
     */
    public static FormatTable create() {
        // The single FormatEntry fills its first three long slots with Long.MAX_VALUE and in the
        // next three repeats the operands of rule a, the only rule with operation byte 11, as
        // 27273042316901, 0 and 50000. The segment list has one 1, thirty-one 2s and a closing 0
        // as commands, and 64 operands, two for each nonzero command. Read in pairs, every other
        // pair equals the first two operands of one GeometryPath, each of the 16 used once, from
        // the eleventh round to the tenth. The paths' third operand is 0 for the first five and
        // one of three shared literals after.
        return new FormatTable(
                new AdjustValueEntry[]{
                        new AdjustValueEntry("adj", 37500L)
                },
                new FormatRule[]{
                new FormatRule("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new FormatRule("dx1", (byte) 0, -27273042329664L, 92388L, 100000L, false),
                new FormatRule("dx2", (byte) 0, -27273042329664L, 70711L, 100000L, false),
                new FormatRule("dx3", (byte) 0, -27273042329664L, 38268L, 100000L, false),
                new FormatRule("dy1", (byte) 0, -27273042329665L, 92388L, 100000L, false),
                new FormatRule("dy2", (byte) 0, -27273042329665L, 70711L, 100000L, false),
                new FormatRule("dy3", (byte) 0, -27273042329665L, 38268L, 100000L, false),
                new FormatRule("x1", (byte) 1, -27273042329606L, 0L, -27273042329613L, false),
                new FormatRule("x2", (byte) 1, -27273042329606L, 0L, -27273042329614L, false),
                new FormatRule("x3", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                new FormatRule("x4", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                new FormatRule("x5", (byte) 1, -27273042329606L, -27273042329614L, 0L, false),
                new FormatRule("x6", (byte) 1, -27273042329606L, -27273042329613L, 0L, false),
                new FormatRule("y1", (byte) 1, -27273042329607L, 0L, -27273042329616L, false),
                new FormatRule("y2", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
                new FormatRule("y3", (byte) 1, -27273042329607L, 0L, -27273042329618L, false),
                new FormatRule("y4", (byte) 1, -27273042329607L, -27273042329618L, 0L, false),
                new FormatRule("y5", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
                new FormatRule("y6", (byte) 1, -27273042329607L, -27273042329616L, 0L, false),
                new FormatRule("iwd2", (byte) 0, -27273042329664L, -27273042329612L, 50000L, false),
                new FormatRule("ihd2", (byte) 0, -27273042329665L, -27273042329612L, 50000L, false),
                new FormatRule("sdx1", (byte) 0, -27273042329631L, 98079L, 100000L, false),
                new FormatRule("sdx2", (byte) 0, -27273042329631L, 83147L, 100000L, false),
                new FormatRule("sdx3", (byte) 0, -27273042329631L, 55557L, 100000L, false),
                new FormatRule("sdx4", (byte) 0, -27273042329631L, 19509L, 100000L, false),
                new FormatRule("sdy1", (byte) 0, -27273042329632L, 98079L, 100000L, false),
                new FormatRule("sdy2", (byte) 0, -27273042329632L, 83147L, 100000L, false),
                new FormatRule("sdy3", (byte) 0, -27273042329632L, 55557L, 100000L, false),
                new FormatRule("sdy4", (byte) 0, -27273042329632L, 19509L, 100000L, false),
                new FormatRule("sx1", (byte) 1, -27273042329606L, 0L, -27273042329633L, false),
                new FormatRule("sx2", (byte) 1, -27273042329606L, 0L, -27273042329634L, false),
                new FormatRule("sx3", (byte) 1, -27273042329606L, 0L, -27273042329635L, false),
                new FormatRule("sx4", (byte) 1, -27273042329606L, 0L, -27273042329636L, false),
                new FormatRule("sx5", (byte) 1, -27273042329606L, -27273042329636L, 0L, false),
                new FormatRule("sx6", (byte) 1, -27273042329606L, -27273042329635L, 0L, false),
                new FormatRule("sx7", (byte) 1, -27273042329606L, -27273042329634L, 0L, false),
                new FormatRule("sx8", (byte) 1, -27273042329606L, -27273042329633L, 0L, false),
                new FormatRule("sy1", (byte) 1, -27273042329607L, 0L, -27273042329637L, false),
                new FormatRule("sy2", (byte) 1, -27273042329607L, 0L, -27273042329638L, false),
                new FormatRule("sy3", (byte) 1, -27273042329607L, 0L, -27273042329639L, false),
                new FormatRule("sy4", (byte) 1, -27273042329607L, 0L, -27273042329640L, false),
                new FormatRule("sy5", (byte) 1, -27273042329607L, -27273042329640L, 0L, false),
                new FormatRule("sy6", (byte) 1, -27273042329607L, -27273042329639L, 0L, false),
                new FormatRule("sy7", (byte) 1, -27273042329607L, -27273042329638L, 0L, false),
                new FormatRule("sy8", (byte) 1, -27273042329607L, -27273042329637L, 0L, false),
                new FormatRule("idx", (byte) 7, -27273042329631L, 2700000L, 0L, false),
                new FormatRule("idy", (byte) 13, -27273042329632L, 2700000L, 0L, false),
                new FormatRule("il", (byte) 1, -27273042329606L, 0L, -27273042329657L, false),
                new FormatRule("it", (byte) 1, -27273042329607L, 0L, -27273042329658L, false),
                new FormatRule("ir", (byte) 1, -27273042329606L, -27273042329657L, 0L, false),
                new FormatRule("ib", (byte) 1, -27273042329607L, -27273042329658L, 0L, false),
                new FormatRule("yAdj", (byte) 1, -27273042329607L, 0L, -27273042329632L, false),
                new FormatRule("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                new FormatRule("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        },
                new GeometryPath[]{
                new GeometryPath(-27273042329623L, -27273042329626L, 0L),
                new GeometryPath(-27273042329624L, -27273042329627L, 0L),
                new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                new GeometryPath(-27273042329624L, -27273042329628L, 0L),
                new GeometryPath(-27273042329623L, -27273042329629L, 0L),
                new GeometryPath(-27273042329622L, -27273042329630L, -27273042329666L),
                new GeometryPath(-27273042329606L, -27273042329611L, -27273042329666L),
                new GeometryPath(-27273042329621L, -27273042329630L, -27273042329666L),
                new GeometryPath(-27273042329620L, -27273042329629L, -27273042329667L),
                new GeometryPath(-27273042329619L, -27273042329628L, -27273042329667L),
                new GeometryPath(-27273042329608L, -27273042329607L, -27273042329667L),
                new GeometryPath(-27273042329619L, -27273042329627L, -27273042329667L),
                new GeometryPath(-27273042329620L, -27273042329626L, -27273042329667L),
                new GeometryPath(-27273042329621L, -27273042329625L, -27273042329668L),
                new GeometryPath(-27273042329606L, -27273042329609L, -27273042329668L),
                new GeometryPath(-27273042329622L, -27273042329625L, -27273042329668L)
        },
                new FormatEntry[]{
                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 50000L, -27273042329606L, -27273042329663L)
        },
                new GeometryPathSegments[]{
                new GeometryPathSegments(
                        new byte[]{1,
                                2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
                                2, 0},
                        new long[]{-27273042329608L, -27273042329607L, -27273042329641L, -27273042329652L, -27273042329619L, -27273042329627L, -27273042329642L, -27273042329651L, -27273042329620L, -27273042329626L, -27273042329643L, -27273042329650L, -27273042329621L, -27273042329625L, -27273042329644L, -27273042329649L, -27273042329606L, -27273042329609L, -27273042329645L, -27273042329649L, -27273042329622L, -27273042329625L, -27273042329646L, -27273042329650L, -27273042329623L, -27273042329626L, -27273042329647L, -27273042329651L, -27273042329624L, -27273042329627L, -27273042329648L, -27273042329652L, -27273042329610L, -27273042329607L, -27273042329648L, -27273042329653L, -27273042329624L, -27273042329628L, -27273042329647L, -27273042329654L, -27273042329623L, -27273042329629L, -27273042329646L, -27273042329655L, -27273042329622L, -27273042329630L, -27273042329645L, -27273042329656L, -27273042329606L, -27273042329611L, -27273042329644L, -27273042329656L, -27273042329621L, -27273042329630L, -27273042329643L, -27273042329655L, -27273042329620L, -27273042329629L, -27273042329642L, -27273042329654L, -27273042329619L, -27273042329628L, -27273042329641L, -27273042329653L},
                        0L,
                        0L,
                        (byte) 1,
                        true,
                        true)
        },
                new GeometryRect(-27273042329659L, -27273042329660L),
                new GeometryRect(-27273042329661L, -27273042329662L));
    }
}
