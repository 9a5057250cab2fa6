/*
 * Builds a second preset shape definition as a FormatTable assembled only from literal data. The
 * table gets two adjust values, fifteen named FormatRule entries, eight GeometryPath entries, two
 * FormatEntry values, one GeometryPathSegments entry and two GeometryRect values, passed in that
 * order to the FormatTable constructor. No value is computed, checked or cached here, so changing
 * the shape means editing these literals.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no state; its factory has the same name as the one in PresetShapeDefinitionA, so the shape
 * returned depends on which class the static method is called on.
 */
class PresetShapeDefinitionB {

    /**
     * Returns a newly allocated table on every call. The single path segment entry has eleven
     * codes ending in 0 and twenty coordinates, with byte value 1 and both flags true. Of the
     * eight GeometryPath entries, the last three end in 0 where the first five end in negative
     * values.
     */
    public static FormatTable createPresetShapeDefinition() {
        // Both adjust values, adj1 and adj2, default to 50000. Rules a1 and a2 each carry a
        // distinct positive second operand, and each of those values reappears in one FormatEntry.
        // The first entry holds a1's value in its first long slot, with Long.MAX_VALUE in slots
        // four to six. The second entry has Long.MAX_VALUE in slots one to three and a2's value in
        // slot four. Only wd2, 3cd4, cd2 and cd4 set the rule flag, with operand pairs 1 and 2, 3
        // and 4, 1 and 2, and 1 and 4; wd2 uses a different first operand from the other three.
        return new FormatTable(new AdjustValueEntry[]
                {
                        new AdjustValueEntry("adj1", 50000l),
                        new AdjustValueEntry("adj2", 50000l),
                },
                new FormatRule[]
                        {
                                new FormatRule("maxAdj2", (byte) 0, 50000l, -27273042329603l, -27273042329604l, false),
                                new FormatRule("a1", (byte) 11, 0l, 27273042316901l, 100000l, false),
                                new FormatRule("a2", (byte) 11, 0l, 27273042316902l, -27273042329612l, false),
                                new FormatRule("y2", (byte) 0, -27273042329604l, -27273042329614l, 100000l, false),
                                new FormatRule("y3", (byte) 1, -27273042329611l, 0l, -27273042329615l, false),
                                new FormatRule("dx1", (byte) 0, -27273042329602l, -27273042329613l, 200000l, false),
                                new FormatRule("x1", (byte) 1, -27273042329606l, 0l, -27273042329617l, false),
                                new FormatRule("x2", (byte) 1, -27273042329606l, -27273042329617l, 0l, false),
                                new FormatRule("dy1", (byte) 0, -27273042329618l, -27273042329615l, -27273042329623l, false),
                                new FormatRule("y1", (byte) 1, -27273042329615l, 0l, -27273042329620l, false),
                                new FormatRule("y4", (byte) 1, -27273042329616l, -27273042329620l, 0l, false),
                                new FormatRule("wd2", (byte) 0, -27273042329602l, 1l, 2l, true),
                                new FormatRule("3cd4", (byte) 0, -27273042329601l, 3l, 4l, true),
                                new FormatRule("cd2", (byte) 0, -27273042329601l, 1l, 2l, true),
                                new FormatRule("cd4", (byte) 0, -27273042329601l, 1l, 4l, true),
                        },
                new GeometryPath[]
                        {
                                new GeometryPath(-27273042329606l, -27273042329609l, -27273042329624l),
                                new GeometryPath(-27273042329608l, -27273042329615l, -27273042329625l),
                                new GeometryPath(-27273042329618l, -27273042329607l, -27273042329625l),
                                new GeometryPath(-27273042329608l, -27273042329616l, -27273042329625l),
                                new GeometryPath(-27273042329606l, -27273042329611l, -27273042329626l),
                                new GeometryPath(-27273042329610l, -27273042329616l, 0l),
                                new GeometryPath(-27273042329619l, -27273042329607l, 0l),
                                new GeometryPath(-27273042329610l, -27273042329615l, 0l),
                        },
                new FormatEntry[]
                        {
                                new FormatEntry(false, 27273042316901l, 0l, 100000l, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618l, -27273042329616l),
                                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902l, 0l, -27273042329612l, -27273042329608l, -27273042329615l),
                        },
                new GeometryPathSegments[]
                        {
                                new GeometryPathSegments(
                                        new byte[]
                                                {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                        new long[]
                                                {
                                                        -27273042329608l,
                                                        -27273042329615l,
                                                        -27273042329606l,
                                                        -27273042329609l,
                                                        -27273042329610l,
                                                        -27273042329615l,
                                                        -27273042329619l,
                                                        -27273042329615l,
                                                        -27273042329619l,
                                                        -27273042329616l,
                                                        -27273042329610l,
                                                        -27273042329616l,
                                                        -27273042329606l,
                                                        -27273042329611l,
                                                        -27273042329608l,
                                                        -27273042329616l,
                                                        -27273042329618l,
                                                        -27273042329616l,
                                                        -27273042329618l,
                                                        -27273042329615l
                                                }, 0l, 0l, (byte) 1, true, true),
                        },
                new GeometryRect(-27273042329618l, -27273042329621l),
                new GeometryRect(-27273042329619l, -27273042329622l));
    }
}
