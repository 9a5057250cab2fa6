/*
 * Defines a closed set of named integer constants by registering them with EnumBase in a static
 * initializer, so they exist as soon as the class is initialized. No instances are ever made; code
 * works only with the registered name/value pairs. The values run without gaps from -1 to 63, 65
 * constants in all, with NotDefined at -1 outside the zero-based run.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public final class SmartArtConstraintType
        extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {

    /**
     * Private and empty, so the type cannot be instantiated and its constants live only in the
     * EnumBase registry.
     */
    private SmartArtConstraintType() {
    }

    static {
        // Registration happens once, when the JVM initializes this class. The anonymous
        // PlainEnumInfo subclass adds every constant in its instance initializer, so the info is
        // complete before register receives it. Integer is given as the underlying type even
        // though each value is passed as a long.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(
                new com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.PlainEnumInfo(
                        SmartArtConstraintType.class,
                        java.lang.Integer.class) {
                    {
                        // NotDefined is the only negative value, which keeps it apart from
                        // AlignmentOffset at 0. The rest rise by one in declaration order, so each
                        // value is its position minus two; for example, Unknown is the 23rd entry
                        // and has 21.
                        addConstant("NotDefined", -1L);
                        addConstant("AlignmentOffset", 0L);
                        addConstant("Bottom", 1L);
                        addConstant("BeginningMargin", 2L);
                        addConstant("BeginningPadding", 3L);
                        addConstant("BendingDistance", 4L);
                        addConstant("BottomMargin", 5L);
                        addConstant("BottomOffset", 6L);
                        addConstant("ConnectionDistance", 7L);
                        addConstant("CenterX", 8L);
                        addConstant("CenterXOffset", 9L);
                        addConstant("CenterY", 10L);
                        addConstant("CenterYOffset", 11L);
                        addConstant("Diameter", 12L);
                        addConstant("EndMargin", 13L);
                        addConstant("EndPadding", 14L);
                        addConstant("Height", 15L);
                        addConstant("ArrowheadHeight", 16L);
                        addConstant("HeightOffset", 17L);
                        addConstant("Left", 18L);
                        addConstant("LeftMargin", 19L);
                        addConstant("LeftOffset", 20L);
                        addConstant("Unknown", 21L);
                        addConstant("PrimaryFontSize", 22L);
                        addConstant("PyramidAccentRatio", 23L);
                        addConstant("Right", 24L);
                        addConstant("RightMargin", 25L);
                        addConstant("RightOffset", 26L);
                        addConstant("SecondaryFontSize", 27L);
                        addConstant("SecondarySiblingSpacing", 28L);
                        addConstant("SiblingSpacing", 29L);
                        addConstant("Spacing", 30L);
                        addConstant("StemThickness", 31L);
                        addConstant("Top", 32L);
                        addConstant("TopMargin", 33L);
                        addConstant("TopOffset", 34L);
                        // UserDefinedA to UserDefinedZ take 26 consecutive values, 35 through 60,
                        // so Width follows at 61.
                        addConstant("UserDefinedA", 35L);
                        addConstant("UserDefinedB", 36L);
                        addConstant("UserDefinedC", 37L);
                        addConstant("UserDefinedD", 38L);
                        addConstant("UserDefinedE", 39L);
                        addConstant("UserDefinedF", 40L);
                        addConstant("UserDefinedG", 41L);
                        addConstant("UserDefinedH", 42L);
                        addConstant("UserDefinedI", 43L);
                        addConstant("UserDefinedJ", 44L);
                        addConstant("UserDefinedK", 45L);
                        addConstant("UserDefinedL", 46L);
                        addConstant("UserDefinedM", 47L);
                        addConstant("UserDefinedN", 48L);
                        addConstant("UserDefinedO", 49L);
                        addConstant("UserDefinedP", 50L);
                        addConstant("UserDefinedQ", 51L);
                        addConstant("UserDefinedR", 52L);
                        addConstant("UserDefinedS", 53L);
                        addConstant("UserDefinedT", 54L);
                        addConstant("UserDefinedU", 55L);
                        addConstant("UserDefinedV", 56L);
                        addConstant("UserDefinedW", 57L);
                        addConstant("UserDefinedX", 58L);
                        addConstant("UserDefinedY", 59L);
                        addConstant("UserDefinedZ", 60L);
                        addConstant("Width", 61L);
                        addConstant("ArrowheadWidth", 62L);
                        addConstant("WidthOffset", 63L);
                    }
                });
    }
}
