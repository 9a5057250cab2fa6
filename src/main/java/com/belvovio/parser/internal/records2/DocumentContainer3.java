/*
 * A container record of type 4046 whose default constructor adds an OffsetCountRecord, a
 * LayoutRecord and three StringRecord2 children numbered 1 to 3. Typed getters find children by
 * record type or by that number and cast them.
 */
package com.belvovio.parser.internal.records2;

public class DocumentContainer3
        extends OfficeArtContainer
        implements ContainerMarker {
    /**
     * The values come in pairs of a record type and a second value; the 1, 2 and 3 paired with
     * 4026 match the short numbers given to the StringRecord2 children.
     */
    private static final int[] childTypes = new int[]{
            4049, Integer.MAX_VALUE, 4035, Integer.MAX_VALUE, 4026, 1, 4026, 2, 4026, 3, 4033, Integer.MAX_VALUE};

    public DocumentContainer3() {
        getHeader().setType(4046);
        getChildren().addItem(new OffsetCountRecord());
        getChildren().addItem(new LayoutRecord());
        getChildren().addItem(new StringRecord2("Object", (short) 1));
        getChildren().addItem(new StringRecord2("Object", (short) 2));
        getChildren().addItem(new StringRecord2("Object", (short) 3));
    }

    /**
     * Sets only the header type and adds no children; the int only selects this overload.
     */
    public DocumentContainer3(int truncateTest) {
        getHeader().setType(4046);
    }

    public final OffsetCountRecord getFirstChild() {
        return (OffsetCountRecord) getChildByType(4049);
    }

    @Override
    public final LayoutRecord getLayoutRecord() {
        return (LayoutRecord) getChildByType(4035);
    }

    @Override
    public final StringRecord2 getFirstText() {
        return findPropertyRecord((short) 1);
    }

    @Override
    public final StringRecord2 getSecondText() {
        return findPropertyRecord((short) 2);
    }

    @Override
    public final StringRecord2 getThirdText() {
        return findPropertyRecord((short) 3);
    }

    public final TextRulerAtom getLayout() {
        return (TextRulerAtom) getChildByType(4033);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
