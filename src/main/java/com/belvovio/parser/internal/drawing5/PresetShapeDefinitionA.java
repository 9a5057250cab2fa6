/*
 * Builds one preset shape definition as a FormatTable from fixed literal data only. The table is
 * assembled in this order: an adjust value list, a list of named FormatRule entries, three
 * GeometryPath entries, one FormatEntry, two GeometryPathSegments and two GeometryRect values, all
 * passed straight to the FormatTable constructor. Nothing here computes, checks or transforms the
 * values; how they are used is up to FormatTable and the types built from them.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; the static factory is its only member.
 */
class PresetShapeDefinitionA {

    /**
     * Each call allocates new arrays and a new FormatTable, so nothing built here is shared
     * between calls and nothing is cached.
     */
    public static FormatTable createPresetShapeDefinition() {
        // The single adjust value adj defaults to 8333. Twelve rules follow, each with a name, a
        // byte code, three long operands and a flag. Only cd4, cd2 and 3cd4 set the flag; they
        // share one first operand, with operand pairs 1 and 4, 1 and 2, and 3 and 4. The positive
        // operand of rule a reappears as the fourth long of the FormatEntry, after three
        // Long.MAX_VALUE slots. The two path segment entries carry the same twelve coordinates and
        // differ only in their code arrays (the first ends in an extra 0), their byte value (1
        // against 0) and their two flags (false against true).
        return new FormatTable(new AdjustValueEntry[]
                {
                        new AdjustValueEntry("adj", 8333l),
                },
                new FormatRule[]
                        {
                                new FormatRule("maxAdj", (byte) 0, 50000l, -27273042329603l, -27273042329604l, false),
                                new FormatRule("a", (byte) 11, 0l, 27273042316901l, -27273042329612l, false),
                                new FormatRule("y1", (byte) 0, -27273042329604l, -27273042329613l, 100000l, false),
                                new FormatRule("y2", (byte) 1, -27273042329611l, 0l, -27273042329614l, false),
                                new FormatRule("dx1", (byte) 7, -27273042329602l, 2700000l, 0l, false),
                                new FormatRule("dy1", (byte) 13, -27273042329614l, 2700000l, 0l, false),
                                new FormatRule("il", (byte) 1, -27273042329610l, 0l, -27273042329616l, false),
                                new FormatRule("it", (byte) 1, -27273042329614l, 0l, -27273042329617l, false),
                                new FormatRule("ib", (byte) 1, -27273042329611l, -27273042329617l, -27273042329614l, false),
                                new FormatRule("cd4", (byte) 0, -27273042329601l, 1l, 4l, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601l, 1l, 2l, true),
                                new FormatRule("3cd4", (byte) 0, -27273042329601l, 3l, 4l, true),
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329610l, -27273042329609l, -27273042329621l),
                                new GeometryPath(-27273042329608l, -27273042329607l, -27273042329622l),
                                new GeometryPath(-27273042329610l, -27273042329611l, -27273042329623l),
                        },
                new FormatEntry[]
                        {
                                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901l, 0l, -27273042329612l, -27273042329608l, -27273042329614l),
                        },
                new GeometryPathSegments[]
                        {
                                new GeometryPathSegments(
                                        new byte[]
                                                {1, 3, 2, 3, 0},
                                        new long[]
                                                {
                                                        -27273042329610l,
                                                        -27273042329611l,
                                                        -27273042329602l,
                                                        -27273042329614l,
                                                        -27273042329621l,
                                                        -27273042329621l,
                                                        -27273042329608l,
                                                        -27273042329614l,
                                                        -27273042329602l,
                                                        -27273042329614l,
                                                        -27273042329622l,
                                                        -27273042329621l
                                                }, 0l, 0l, (byte) 1, false, false),
                                new GeometryPathSegments(
                                        new byte[]
                                                {1, 3, 2, 3},
                                        new long[]
                                                {
                                                        -27273042329610l,
                                                        -27273042329611l,
                                                        -27273042329602l,
                                                        -27273042329614l,
                                                        -27273042329621l,
                                                        -27273042329621l,
                                                        -27273042329608l,
                                                        -27273042329614l,
                                                        -27273042329602l,
                                                        -27273042329614l,
                                                        -27273042329622l,
                                                        -27273042329621l
                                                }, 0l, 0l, (byte) 0, true, true)
                        },
                new GeometryRect(-27273042329618l, -27273042329619l),
                new GeometryRect(-27273042329610l, -27273042329620l));
    }
}
