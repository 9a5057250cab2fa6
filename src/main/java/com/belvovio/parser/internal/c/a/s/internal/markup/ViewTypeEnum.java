/*
 * Registers the view type names with their integer codes in EnumBase; the class itself is never
 * instantiated.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Values of the view type enumeration.
 */
public final class ViewTypeEnum extends EnumBase {
    /**
     * Private, so the class is used only through its static registration.
     */
    private ViewTypeEnum() {
    }

    static {
        // Nine constants map to codes 0 through 8 with Integer as the value type; NotDefined takes
        // code 0.
        register(new PlainEnumInfo(ViewTypeEnum.class, Integer.class) {
            {
                addConstant("NotDefined", 0x0L);
                addConstant("vtSldView", 0x1L);
                addConstant("vtSldMasterView", 0x2L);
                addConstant("vtNotesView", 0x3L);
                addConstant("vtHandoutView", 0x4L);
                addConstant("vtNotesMasterView", 0x5L);
                addConstant("vtOutlineView", 0x6L);
                addConstant("vtSldSorterView", 0x7L);
                addConstant("vtSldThumbnailView", 0x8L);
            }
        });
    }
}
