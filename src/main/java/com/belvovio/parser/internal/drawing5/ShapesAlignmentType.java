/*
 * Lists eight int codes for aligning shapes to an edge or a center, or for spreading them out
 * evenly, and registers each name with its value in the EnumBase registry when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class ShapesAlignmentType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {
    /**
     * Align to the left.
     */
    public static final int AlignLeft = 0;
    /**
     * Align to the right.
     */
    public static final int AlignRight = 1;
    /**
     * Center horizontally.
     */
    public static final int AlignCenter = 2;
    /**
     * Align to the top.
     */
    public static final int AlignTop = 3;
    /**
     * Center vertically.
     */
    public static final int AlignMiddle = 4;
    /**
     * Align to the bottom.
     */
    public static final int AlignBottom = 5;

    /**
     * Distributes horizontally.
     */
    public static final int DistributeHorizontally = 6;
    /**
     * Distributes vertically.
     */
    public static final int DistributeVertically = 7;

    static {
        // The registration runs in a static initializer, so the name table exists as soon as the
        // class is first used. Each addConstant pairs a name with the same number as its field, so
        // a new code needs both a field and a matching entry here.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(ShapesAlignmentType.class, java.lang.Integer.class) {
            {
                addConstant("AlignLeft", 0L);
                addConstant("AlignRight", 1L);
                addConstant("AlignCenter", 2L);
                addConstant("AlignTop", 3L);
                addConstant("AlignMiddle", 4L);
                addConstant("AlignBottom", 5L);
                addConstant("DistributeHorizontally", 6L);
                addConstant("DistributeVertically", 7L);
            }
        });
    }

    /**
     * The private constructor keeps other classes from creating instances, so only the static
     * fields are used.
     */
    private ShapesAlignmentType() {
    }
}
