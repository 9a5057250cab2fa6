/*
 * Container of type 0xF13F, version 15, that groups its children into ParagraphGroup entries and
 * caches the result. Each group is a ParagraphHeader, optionally followed by an AbstractDataRecord
 * of instance 0 and a UnicodeStringRecord of instance 1. The grouping is built on the first
 * getItems or toJavaList call.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ParagraphList extends OfficeArtContainer {
    /**
     * Stays null until the first getItems call. After that the cached list is returned as is, even
     * if children are added or removed later.
     */
    private List<ParagraphGroup> items = null;

    public ParagraphList() {
        getHeader().setType(ObjectCasts.toUInt16(Integer.valueOf(0xF13F), 9));
        getHeader().setVersion((byte) 15);
    }

    List<ParagraphGroup> getItems() {
        if (items != null) {
            return items;
        }

        items = buildItems();
        return items;
    }

    /**
     * Goes through getItems, so calling this also triggers the one-time grouping.
     */
    public java.util.List<ParagraphGroup> toJavaList(){
        return List.toJava(getItems());
    }

    private List<ParagraphGroup> buildItems() {
        items = new List<ParagraphGroup>();
        // Each group starts with a header; the records after it are consumed only when their instance matches.
        for (int i = 0; i < getChildren().size(); ) {
            ParagraphHeader paragraphHeader =
                    getChildren().get_Item(i) instanceof ParagraphHeader
                            ? (ParagraphHeader) getChildren().get_Item(i) : null;
            // Scanning ends at the first child that is not a ParagraphHeader, so any records from
            // that point on are left out of every group.
            if (paragraphHeader == null) {
                break;
            }

            i++;
            AbstractDataRecord list = null;
            if (i < getChildren().size()) {
                list = getChildren().get_Item(i) instanceof AbstractDataRecord
                        ? (AbstractDataRecord) getChildren().get_Item(i) : null;
                // A record of the right class but with a nonzero instance is still handed to the
                // group, but i is not advanced past it. The text lookup then examines that same
                // position. Trace: children [H, D(inst 0), U(inst 1), H] give group (H, D, U) with
                // i=3, then group (H, null, null) with i=4, and the loop ends.
                if (list != null && list.getHeader().getInstance() == 0) {
                    i++;
                }
            }

            UnicodeStringRecord text = null;
            if (i < getChildren().size()) {
                text = getChildren().get_Item(i) instanceof UnicodeStringRecord
                        ? (UnicodeStringRecord) getChildren().get_Item(i) : null;
                if (text != null && text.getHeader().getInstance() == 1) {
                    i++;
                }
            }

            items.addItem(new ParagraphGroup(paragraphHeader, list, text));
        }

        return items;
    }
}
