/*
 * Supplies one fixed shape definition as a FormatTable built in a single expression from named
 * adjust values, named rules, GeometryPath points, FormatEntry values, one GeometryPathSegments
 * block and two GeometryRect values. The long operands are fixed constants that are passed on as
 * they are and never computed here. Each call builds new objects, so no two callers share the
 * returned table.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Holds no state; its one static method is its only member.
 */
class PresetShapes2 {
/**
    * Creates the preset shape definition with its adjust values and guide formulas.
    
*/


    public static FormatTable createPresets() {
        // The two adjust values are adj1 at 2700000 and adj2 at 16200000, and the idx and idy
        // rules reuse the literal 2700000. There are thirty rules, each with a name, a byte code,
        // three long operands and a flag; only the last three, wd2, hd2 and cd2, pass true. The
        // two FormatEntry values repeat the constants and the 0 and 21599999 bounds of the stAng
        // and enAng rules. Their last two values match the first two of the first and second
        // GeometryPath.
        return new FormatTable(
                new AdjustValueEntry[] {
                        new AdjustValueEntry("adj1", 2700000),
                        new AdjustValueEntry("adj2", 16200000)
                },
                new FormatRule[] {
                        new FormatRule("stAng", (byte)11, 0, 27273042316901L, 21599999, false),
                        new FormatRule("enAng", (byte)11, 0, 27273042316902L, 21599999, false),
                        new FormatRule("sw1", (byte)1, -27273042329613L, 0, -27273042329612L, false),
                        new FormatRule("sw2", (byte)1, -27273042329614L, 21600000, 0, false),
                        new FormatRule("swAng", (byte)3, -27273042329614L, -27273042329614L, -27273042329615L, false),
                        new FormatRule("wt1", (byte)13, -27273042329639L, -27273042329612L, 0, false),
                        new FormatRule("ht1", (byte)7, -27273042329640L, -27273042329612L, 0, false),
                        new FormatRule("dx1", (byte)6, -27273042329639L, -27273042329618L, -27273042329617L, false),
                        new FormatRule("dy1", (byte)12, -27273042329640L, -27273042329618L, -27273042329617L, false),
                        new FormatRule("wt2", (byte)13, -27273042329639L, -27273042329613L, 0, false),
                        new FormatRule("ht2", (byte)7, -27273042329640L, -27273042329613L, 0, false),
                        new FormatRule("dx2", (byte)6, -27273042329639L, -27273042329622L, -27273042329621L, false),
                        new FormatRule("dy2", (byte)12, -27273042329640L, -27273042329622L, -27273042329621L, false),
                        new FormatRule("x1", (byte)1, -27273042329606L, -27273042329619L, 0, false),
                        new FormatRule("y1", (byte)1, -27273042329607L, -27273042329620L, 0, false),
                        new FormatRule("x2", (byte)1, -27273042329606L, -27273042329623L, 0, false),
                        new FormatRule("y2", (byte)1, -27273042329607L, -27273042329624L, 0, false),
                        new FormatRule("x3", (byte)2, -27273042329625L, -27273042329627L, 2, false),
                        new FormatRule("y3", (byte)2, -27273042329626L, -27273042329628L, 2, false),
                        new FormatRule("midAng0", (byte)0, -27273042329616L, 1, 2, false),
                        new FormatRule("midAng", (byte)1, -27273042329612L, -27273042329631L, -27273042329641L, false),
                        new FormatRule("idx", (byte)7, -27273042329639L, 2700000, 0, false),
                        new FormatRule("idy", (byte)13, -27273042329640L, 2700000, 0, false),
                        new FormatRule("il", (byte)1, -27273042329606L, 0, -27273042329633L, false),
                        new FormatRule("ir", (byte)1, -27273042329606L, -27273042329633L, 0, false),
                        new FormatRule("it", (byte)1, -27273042329607L, 0, -27273042329634L, false),
                        new FormatRule("ib", (byte)1, -27273042329607L, -27273042329634L, 0, false),
                        new FormatRule("wd2", (byte)0, -27273042329602L,1, 2, true),
                        new FormatRule("hd2", (byte)0, -27273042329603L,1, 2, true),
                        new FormatRule("cd2", (byte)0, -27273042329601L,1, 2, true)
                },
                new GeometryPath[] {
                        new GeometryPath(-27273042329625L, -27273042329626L, -27273042329612L),
                        new GeometryPath(-27273042329627L, -27273042329628L, -27273042329613L),
                        new GeometryPath(-27273042329629L, -27273042329630L, -27273042329632L)
                },
                new FormatEntry[] {
                        new FormatEntry(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0, 21599999, -27273042329625L, -27273042329626L),
                        new FormatEntry(true, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0, 21599999, -27273042329627L, -27273042329628L)
                },
                new GeometryPathSegments[] {
                        new GeometryPathSegments(
                                new byte[] {1, 3, 0},
                                new long[] {-27273042329625L, -27273042329626L, -27273042329639L, -27273042329640L, -27273042329612L, -27273042329616L},
                                0, 0, (byte)1, true, true)
                },
                new GeometryRect(-27273042329635L, -27273042329637L), 
                new GeometryRect(-27273042329636L, -27273042329638L));
    }
}
