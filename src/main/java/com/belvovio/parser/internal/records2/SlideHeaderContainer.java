/*
 * Container of type 0xFEE exposing slide-header children through getters that search by record
 * type. The three string getters search by instance through findPropertyRecord. The public
 * constructor adds default children: a ShapeIdRecord, a LayoutRecord and three StringRecord2
 * "Object" entries with instances 1, 2 and 3. The int constructor only sets the type.
 */
package com.belvovio.parser.internal.records2;

public class SlideHeaderContainer extends OfficeArtContainer implements SlideHeaderProvider {
    /**
     * The decimal types match the hex used by the getters: 4091 = 0xFFB, 4035 = 0xFC3, 4033 =
     * 0xFC1. 4026 appears three times, paired with 1, 2 and 3, the same instances given to the
     * StringRecord2 children.
     */
    private static final int[] childTypes = new int[]{
            4091, Integer.MAX_VALUE,
            4035, Integer.MAX_VALUE,
            4026, 1,
            4026, 2,
            4026, 3,
            4033, Integer.MAX_VALUE,
    };

    public SlideHeaderContainer() {
        getHeader().setType(0xFEE);
        getChildren().addItem(new ShapeIdRecord());
        getChildren().addItem(new LayoutRecord());
        getChildren().addItem(new StringRecord2("Object", (short) 1));
        getChildren().addItem(new StringRecord2("Object", (short) 2));
        getChildren().addItem(new StringRecord2("Object", (short) 3));
    }

    /**
     * The argument is ignored. It only selects this overload, which adds no children.
     */
    SlideHeaderContainer(int unused) {
        getHeader().setType(0xFEE);
    }

    public final ShapeIdRecord getSlideInfo() {
        return (ShapeIdRecord) getChildByType(0xFFB);
    }

    @Override
    public final LayoutRecord getHeaderFooter() {
        return (LayoutRecord) getChildByType(0xFC3);
    }

    @Override
    public final StringRecord2 getObjectOne() {
        // Selects the StringRecord2 by instance 1, the value the default constructor gives the
        // first "Object" string.
        return findPropertyRecord((short) 1);
    }

    @Override
    public final StringRecord2 getObjectTwo() {
        return findPropertyRecord((short) 2);
    }

    @Override
    public final StringRecord2 getObjectThree() {
        return findPropertyRecord((short) 3);
    }

    /**
     * 0xFC1 is allowed by childTypes, but the default constructor does not add it.
     */
    public final TextRulerAtom getTextRuler() {
        return (TextRulerAtom) getChildByType(0xFC1);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
