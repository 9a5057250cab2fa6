/*
 * Builds a FormatTable for one fixed shape geometry entirely from literal data: no adjust values,
 * fourteen named FormatRule entries, two GeometryPath entries, a null argument, one
 * GeometryPathSegments list and two GeometryRect values. Every value is passed to the constructors
 * exactly as written, and nothing is computed here.
 */
package com.belvovio.parser.internal.drawing5;

class GeometryTemplates
{
    /**
     * Builds the table afresh on every call, so callers do not receive a shared instance; changing
     * any literal here changes the geometry for every caller.
     */
    public static FormatTable buildDefaultShapes()
    {

        // The rules run by name from dx1 to cd4, and only the last four (hd3, hd4, 3cd4, cd4) pass
        // true as their final flag. The single segment list pairs the byte array 1, 5, 5, 0 with
        // fourteen long values.
        return new FormatTable(new AdjustValueEntry[] { },
                new FormatRule[] { new FormatRule("dx1", (byte) 0, -27273042329602l, 49l, 48l, false),
                        new FormatRule("dx2", (byte) 0, -27273042329602l, 10l, 48l, false),
                        new FormatRule("x1", (byte) 1, -27273042329606l, 0l, -27273042329612l, false),
                        new FormatRule("x2", (byte) 1, -27273042329606l, 0l, -27273042329613l, false),
                        new FormatRule("x3", (byte) 1, -27273042329606l, -27273042329613l, 0l, false),
                        new FormatRule("x4", (byte) 1, -27273042329606l, -27273042329612l, 0l, false),
                        new FormatRule("y1", (byte) 1, -27273042329609l, 0l, -27273042329622l, false),
                        new FormatRule("il", (byte) 0, -27273042329602l, 1l, 6l, false),
                        new FormatRule("ir", (byte) 0, -27273042329602l, 5l, 6l, false),
                        new FormatRule("ib", (byte) 0, -27273042329603l, 2l, 3l, false),
                        new FormatRule("hd3", (byte) 0, -27273042329603l, 1l, 3l, true),
                        new FormatRule("hd4", (byte) 0, -27273042329603l, 1l, 4l, true),
                        new FormatRule("3cd4", (byte) 0, -27273042329601l, 3l, 4l, true),
                        new FormatRule("cd4", (byte) 0, -27273042329601l, 1l, 4l, true) },
                new GeometryPath[] {
                        new GeometryPath(-27273042329606l, -27273042329623l, -27273042329624l),
                        new GeometryPath(-27273042329606l, -27273042329611l, -27273042329625l) }, null,
                new GeometryPathSegments[] { new GeometryPathSegments(new byte[] { 1, 5, 5, 0 }, new long[] {
                        -27273042329606l, -27273042329623l, -27273042329616l, -27273042329618l, -27273042329617l,
                        -27273042329623l, -27273042329606l, -27273042329611l, -27273042329614l, -27273042329623l,
                        -27273042329615l, -27273042329618l, -27273042329606l, -27273042329623l }, 0l, 0l, (byte) 1, true,
                        true) },
                new GeometryRect(-27273042329619l, -27273042329623l),
                new GeometryRect(-27273042329620l, -27273042329621l));
    }
}
