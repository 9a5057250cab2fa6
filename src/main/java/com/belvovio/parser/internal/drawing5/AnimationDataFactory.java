/*
 * Builds a fixed ShapeGeometry with no adjust values, five named formula nodes, five geometry
 * paths, three path-segment lists and two rectangles, all from the same constants. Each call
 * constructs a new geometry object with new arrays.
 */
package com.belvovio.parser.internal.drawing5;

class AnimationDataFactory {
    public static ShapeGeometry createAnimationTemplate() {
        // Each segment list pairs a command-byte array with its long operand array. The first and
        // third lists share the same commands and operands and differ only in their byte argument
        // and their two trailing boolean flags.
        ShapeGeometry geometry = new ShapeGeometry(new AdjustValue[0], new FormulaNode[]{new FormulaNode("x2", (byte) 0, -27273042329602L, 2L, 3L, false), new FormulaNode("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new FormulaNode("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormulaNode("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new FormulaNode("wd6", (byte) 0, -27273042329602L, 1L, 6L, true)}, new GeometryPath[]{new GeometryPath(-27273042329606L, -27273042329609L, -27273042329613L), new GeometryPath(-27273042329608L, -27273042329607L, -27273042329614L), new GeometryPath(-27273042329606L, -27273042329611L, -27273042329615L), new GeometryPath(-27273042329612L, -27273042329607L, 0L), new GeometryPath(-27273042329610L, -27273042329607L, 0L)}, null, new GeometryPathSegments[]{new GeometryPathSegments(new byte[]{1, 2, 3, 2, 3, 0}, new long[]{1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L}, 6L, 6L, (byte) 1, false, false), new GeometryPathSegments(new byte[]{1, 3}, new long[]{5L, 6L, 1L, 3L, -27273042329615L, -27273042329614L}, 6L, 6L, (byte) 0, true, false), new GeometryPathSegments(new byte[]{1, 2, 3, 2, 3, 0}, new long[]{1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L}, 6L, 6L, (byte) 0, true, true)}, new GeometryRect(-27273042329616L, -27273042329609L), new GeometryRect(-27273042329612L, -27273042329611L));
        return geometry;
    }
}
