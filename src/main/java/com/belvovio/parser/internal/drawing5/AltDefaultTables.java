/*
 * Builds a fixed FormatTable from literal data: no adjust values, twelve named FormatRules, four
 * GeometryPaths, no FormatEntry array, five GeometryPathSegments and two GeometryRects. The single
 * static method keeps no state and reads no input, so each call yields the same content. Its
 * constructor call follows DefaultTables argument for argument, so the two files can be compared
 * slot by slot.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Package-private holder for the static factory below, with no fields, so only classes in the
 * drawing5 package can call it.
 */
class AltDefaultTables {
    /**
     * Returns a new FormatTable on every call, built from arrays allocated inside this call, so no
     * two callers receive the same array instances from here. Rules "cd4", "cd2" and "3cd4" also
     * appear in DefaultTables with the same byte, first long, number pair and true flag; the other
     * nine rules are specific to this table.
     */
    public static FormatTable createAltTables() {
        // Arguments are, in order, adjust values, rules, paths, format entries, path segments,
        // then two rects. The adjust-value slot gets an empty array but the format-entry slot gets
        // null, so code reading this table sees null there rather than a zero-length array. Every
        // byte-1 rule puts 0L in either its second or its third long, and g9/g10 and g11/g12 are
        // mirrored pairs. Each segment pairs a byte array with a long array, then two zeros, a
        // byte (1, 5, 4, 0, 0 in order) and two flags; only the last segment sets both flags. The
        // two rects reuse long values that open both the first and the last segments.
        return new FormatTable(new AdjustValueEntry[0],
                new FormatRule[]
                        {
                          new FormatRule("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                          new FormatRule("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false
                          ),
                          new FormatRule("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false
                          ),
                          new FormatRule("dx1", (byte) 0, -27273042329604L, 9L, 32L, false),
                          new FormatRule("g11", (byte) 1, -27273042329606L, 0L, -27273042329615L, false
                          ),
                          new FormatRule("g12", (byte) 1, -27273042329606L, -27273042329615L, 0L, false
                          ),
                          new FormatRule("g13", (byte) 0, -27273042329604L, 3L, 16L, false),
                          new FormatRule("g14", (byte) 1, -27273042329617L, 0L, -27273042329618L, false
                          ),
                          new FormatRule("g15", (byte) 1, -27273042329613L, -27273042329618L, 0L, false
                          ),
                          new FormatRule("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                          new FormatRule("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                          new FormatRule("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                        },
                new GeometryPath[]
                        {
                          new GeometryPath(-27273042329610L, -27273042329607L, 0L),
                          new GeometryPath(-27273042329606L, -27273042329611L, -27273042329621L
                          ),
                          new GeometryPath(-27273042329608L, -27273042329607L, -27273042329622L
                          ),
                          new GeometryPath(-27273042329606L, -27273042329609L, -27273042329623L
                          )
                        },
                null,
                new GeometryPathSegments[]
                        {
                          new GeometryPathSegments(
                                  new byte[] {1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 0},
                                  new long[]
                                          {
                                            -27273042329608L, -27273042329609L,
                                            -27273042329610L, -27273042329609L,
                                            -27273042329610L, -27273042329611L,
                                            -27273042329608L, -27273042329611L,
                                            -27273042329616L, -27273042329613L,
                                            -27273042329619L, -27273042329613L,
                                            -27273042329617L, -27273042329620L,
                                            -27273042329617L, -27273042329614L,
                                            -27273042329616L, -27273042329614L
                                          },
                                  0L, 0L, (byte) 1, false, false),
                          new GeometryPathSegments(
                                  new byte[] {1, 2, 2, 2, 2, 2, 0},
                                  new long[]
                                          {
                                            -27273042329616L, -27273042329613L,
                                            -27273042329619L, -27273042329613L,
                                            -27273042329619L, -27273042329620L,
                                            -27273042329617L, -27273042329620L,
                                            -27273042329617L, -27273042329614L,
                                            -27273042329616L, -27273042329614L
                                          },
                                  0L, 0L, (byte) 5, false, false),
                          new GeometryPathSegments(
                                  new byte[] {1, 2, 2, 0},
                                  new long[]
                                          {
                                            -27273042329619L, -27273042329613L,
                                            -27273042329619L, -27273042329620L,
                                            -27273042329617L, -27273042329620L
                                          },
                                  0L, 0L, (byte) 4, false, false),
                          new GeometryPathSegments(
                                  new byte[] {1, 2, 2, 2, 2, 0, 1, 2, 2},
                                  new long[]
                                          {
                                            -27273042329616L, -27273042329613L,
                                            -27273042329619L, -27273042329613L,
                                            -27273042329617L, -27273042329620L,
                                            -27273042329617L, -27273042329614L,
                                            -27273042329616L, -27273042329614L,
                                            -27273042329617L, -27273042329620L,
                                            -27273042329619L, -27273042329620L,
                                            -27273042329619L, -27273042329613L
                                          },
                                  0L, 0L, (byte) 0, true, false),
                          new GeometryPathSegments(
                                  new byte[] {1, 2, 2, 2, 0},
                                  new long[]
                                          {
                                            -27273042329608L, -27273042329609L,
                                            -27273042329610L, -27273042329609L,
                                            -27273042329610L, -27273042329611L,
                                            -27273042329608L, -27273042329611L
                                          },
                                  0L, 0L, (byte) 0, true, true)
                        },
                new GeometryRect(-27273042329608L, -27273042329609L),
                new GeometryRect(-27273042329610L, -27273042329611L));
    }
}
