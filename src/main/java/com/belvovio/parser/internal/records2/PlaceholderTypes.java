/*
 * Registers a plain, non-flag enumeration of placeholder kinds with EnumBase when the class loads.
 * The private constructor means no instances are made. Each name maps to one distinct number, and
 * the values run consecutively from 0x00 to 0x1A. The names prefixed "Master" take 0x01 through
 * 0x0A, and the others take 0x0B onward.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class PlaceholderTypes extends EnumBase {
    private PlaceholderTypes() {
    }

    static {
        // PlainEnumInfo registers values as single choices rather than bits to be OR-ed together,
        // as BulletFlags does.
        EnumBase.register(new EnumBase.PlainEnumInfo(PlaceholderTypes.class, Integer.class) {{
            addConstant("None", 0x00);
            addConstant("MasterTitle", 0x01);
            addConstant("MasterBody", 0x02);
            addConstant("MasterCenterTitle", 0x03);
            addConstant("MasterSubTitle", 0x04);
            addConstant("MasterNotesSlideImage", 0x05);
            addConstant("MasterNotesBody", 0x06);
            addConstant("MasterDate", 0x07);
            addConstant("MasterSlideNumber", 0x08);
            addConstant("MasterFooter", 0x09);
            addConstant("MasterHeader", 0x0A);
            // From here on the numbering continues without a gap, so a new kind would take the
            // next free value after 0x1A.
            addConstant("NotesSlideImage", 0x0B);
            addConstant("NotesBody", 0x0C);
            addConstant("Title", 0x0D);
            addConstant("Body", 0x0E);
            addConstant("CenterTitle", 0x0F);
            addConstant("SubTitle", 0x10);
            addConstant("VerticalTitle", 0x11);
            addConstant("VerticalBody", 0x12);
            addConstant("Object", 0x13);
            addConstant("Graph", 0x14);
            addConstant("Table", 0x15);
            addConstant("ClipArt", 0x16);
            addConstant("OrgChart", 0x17);
            addConstant("Media", 0x18);
            addConstant("VerticalObject", 0x19);
            addConstant("Picture", 0x1A);
        }});
    }
}
