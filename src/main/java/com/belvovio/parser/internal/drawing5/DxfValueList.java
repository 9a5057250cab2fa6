/*
 * Builds a FormatTable from constant data only: two adjust values, ten named rules, a null third
 * argument, two format entries, one path and two rects, passed in that constructor order. Nothing
 * is read from input, so every call yields the same content.
 */
package com.belvovio.parser.internal.drawing5;

class DxfValueList 
{ 
    /**
     * Returns a new table on each call, because every array and entry is built inside the return
     * expression; no instance is cached or shared between callers.
     */
    public static FormatTable create()
    { 
        // Each rule takes a name, a byte, three longs and false: x2 and y4 use byte 0 with 100000
        // last, the other eight use byte 2 with 2 last. Each format entry fills one three-value
        // group with Long.MAX_VALUE and the other with minus and plus Integer.MAX_VALUE. The path
        // pairs four command bytes with twenty long values.
        return new FormatTable
        ( 
            new AdjustValueEntry[]
            {
                new AdjustValueEntry("adj1", 50000L),
                new AdjustValueEntry("adj2", 50000L)
            },
            new FormatRule[]
            { 
                new FormatRule("x2", (byte)0, -27273042329602L, 27273042316901L, 100000L, false),
                new FormatRule("x1", (byte)2, -27273042329608L, -27273042329612L, 2L, false),
                new FormatRule("x3", (byte)2, -27273042329610L, -27273042329612L, 2L, false),
                new FormatRule("x4", (byte)2, -27273042329612L, -27273042329614L, 2L, false),
                new FormatRule("x5", (byte)2, -27273042329614L, -27273042329610L, 2L, false),
                new FormatRule("y4", (byte)0, -27273042329603L, 27273042316902L, 100000L, false),
                new FormatRule("y1", (byte)2, -27273042329609L, -27273042329617L, 2L, false),
                new FormatRule("y2", (byte)2, -27273042329609L, -27273042329618L, 2L, false),
                new FormatRule("y3", (byte)2, -27273042329618L, -27273042329617L, 2L, false),
                new FormatRule("y5", (byte)2, -27273042329611L, -27273042329617L, 2L, false),
            }, 
            null, 
            new FormatEntry[]
            { 
                new FormatEntry(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329618L), 
                new FormatEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329617L) 
            }, 
            new GeometryPathSegments[] 
            { 
                new GeometryPathSegments
                (
                    new byte[]
                    {
                        1, 5, 5, 5 
                    },
                    new long[]
                    {
                        -27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329612L, -27273042329619L, -27273042329612L, -27273042329618L, -27273042329612L, -27273042329620L, 
                        -27273042329615L, -27273042329617L, -27273042329614L, -27273042329617L, -27273042329616L, -27273042329617L, -27273042329610L, -27273042329621L, -27273042329610L, -27273042329611L
                    }, 0, 0, (byte)0, true, true
                ) 
            }, 
            new GeometryRect( -27273042329608L, -27273042329609L),
            new GeometryRect( -27273042329610L, -27273042329611L) 
        );
    }
}
