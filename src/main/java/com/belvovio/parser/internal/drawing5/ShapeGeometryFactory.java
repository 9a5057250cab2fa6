/*
 * Supplies one fixed preset geometry, returning a ShapeGeometry built entirely from literal
 * tables: two adjust values each defaulting to 50000, fourteen named guide entries, four range
 * entries, two geometry records, one path and two handles. Nothing is computed or cached, and each
 * call allocates new arrays and objects, so callers never share instances through it.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no fields; the static factory is its only member.
 */
class ShapeGeometryFactory {
    // Builds the preset shape geometry from its adjust values, guide formulas and paths.
    public static ShapeGeometry createPresetGeometry() {
        // Arguments are positional, so keep the array order and entry counts when editing. The
        // last four guides pass small literal operands (1 and 2, 3 and 4, 1 and 2, 1 and 4) with
        // their final flag true, while the other ten set it false. Each geometry record fills one
        // group of three values and leaves the other three as Long.MAX_VALUE. The path pairs eight
        // command bytes with fourteen coordinate values, and the two handles follow the path array
        // as separate trailing arguments.
        return new ShapeGeometry(
                new AdjustValue[]{new AdjustValue("adj1", 50000L), new AdjustValue("adj2", 50000L)},
                new GuideValue[]{new GuideValue("maxAdj2", (byte) 0, 100000L, -27273042329603L, -27273042329604L, false),
                        new GuideValue("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new GuideValue("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new GuideValue("dy1", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new GuideValue("y1", (byte) 1, -27273042329611L, 0L, -27273042329615L, false),
                        new GuideValue("dx1", (byte) 0, -27273042329602L, -27273042329613L, 200000L, false),
                        new GuideValue("x1", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
                        new GuideValue("x2", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
                        new GuideValue("dy2", (byte) 0, -27273042329618L, -27273042329615L, -27273042329622L, false),
                        new GuideValue("y2", (byte) 1, -27273042329616L, -27273042329620L, 0L, false),
                        new GuideValue("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new GuideValue("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new GuideValue("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new GuideValue("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new ShapeRangeValue[]{new ShapeRangeValue(-27273042329606L, -27273042329609L, -27273042329623L),
                        new ShapeRangeValue(-27273042329608L, -27273042329616L, -27273042329624L),
                        new ShapeRangeValue(-27273042329606L, -27273042329611L, -27273042329625L),
                        new ShapeRangeValue(-27273042329610L, -27273042329616L, 0L)},
                new GeometryRecord[]{new GeometryRecord(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        -27273042329618L, -27273042329609L),
                        new GeometryRecord(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L,
                                -27273042329608L, -27273042329616L)},
                new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2, 2, 0},
                        new long[]{-27273042329608L, -27273042329616L, -27273042329618L, -27273042329616L, -27273042329618L,
                                -27273042329609L, -27273042329619L, -27273042329609L, -27273042329619L, -27273042329616L,
                                -27273042329610L, -27273042329616L, -27273042329606L, -27273042329611L}, 0L, 0L, (byte) 1, true, true)},
                new PresetHandle(-27273042329618L, -27273042329609L), new PresetHandle(-27273042329619L, -27273042329621L));
    }
}
