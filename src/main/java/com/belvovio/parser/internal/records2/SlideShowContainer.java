/*
 * Container record preset to record type 0x0FC8 with header instance 2, whose allowed child type
 * list is empty.
 */
package com.belvovio.parser.internal.records2;

public class SlideShowContainer extends OfficeArtContainer {
    private static final int[] childTypes = new int[]{};

    public SlideShowContainer() {
        getHeader().setRecordType(0x0FC8);
        getHeader().setInstance((short) 2);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
