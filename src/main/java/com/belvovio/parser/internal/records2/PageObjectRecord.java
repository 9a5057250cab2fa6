/*
 * Container with header type 61440 that finds its children by record type. getPageSetup and
 * getFirstItem look a child up once, cache it, and create and insert it when it is missing. The
 * other getters look up on every call and return null when no child of that type and class exists.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PageObjectRecord extends OfficeArtContainer {

    public PageObjectRecord() {
        super(61440);
        getHeader().setNestedMode((short) 0);
        }

    private ContainerRecord firstItem = null;
    private DocumentInfoContainer2 pageSetup = null;

    public final DocumentInfoContainer2 getPageSetup() {
        if (pageSetup != null) {
            return pageSetup;
        }

        pageSetup = ObjectCasts.<DocumentInfoContainer2>as(getChildByType(61446), DocumentInfoContainer2.class);
        // A missing setup child is created only when the record is editable. Otherwise null is
        // returned, and since the cache stays null the lookup runs again on the next call.
        if (pageSetup == null && isEditable()) {
            pageSetup = new DocumentInfoContainer2();
            getChildren().insertItem(0, pageSetup);
        }

        return pageSetup;
        }

    public final ContainerRecord getFirstItem() {
        if (firstItem != null) {
            return firstItem;
        }

        firstItem = ObjectCasts.<ContainerRecord>as(getChildByType(61441), ContainerRecord.class);
        if (firstItem == null) {
            firstItem = new ContainerRecord();
            firstItem.getHeader().setNestedMode((short) 0);

            // The new item goes second, after the setup child at index 0. With zero or one
            // children it is appended instead.
            if (getChildren().size() > 1) {
                getChildren().insertItem(1, firstItem);
            } else {
                getChildren().addItem(firstItem);
            }
        }

        return firstItem;
    }

    public final RecordTable getDrawing() {
        return ObjectCasts.<RecordTable>as(getChildByType(61451), RecordTable.class);
    }

    public final IntArrayRecord getSheet() {
        return ObjectCasts.<IntArrayRecord>as(getChildByType(61730), IntArrayRecord.class);
    }

    public final DrawingGroupRecord getRecord() {
        return ObjectCasts.<DrawingGroupRecord>as(getChildByType(61722), DrawingGroupRecord.class);
    }

    public final ShapeBoundsRecord getPalette() {
        return ObjectCasts.<ShapeBoundsRecord>as(getChildByType(61726), ShapeBoundsRecord.class);
    }
}
