package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Sheet protection settings; each flag is written only when it differs from its default, giving
 * the smallest markup that reads back the same.
 */
public class SheetProtection extends ElementBase {
    // password is optional, default is 65535
    private int password;

    // sheet is optional, default is false
    private boolean sheet;

    // objects is optional, default is false
    private boolean objects;

    // scenarios is optional, default is false
    private boolean scenarios;

    // formatCells is optional, default is true
    private boolean formatCells;

    // formatColumns is optional, default is true
    private boolean formatColumns;

    // formatRows is optional, default is true
    private boolean formatRows;

    // insertColumns is optional, default is true
    private boolean insertColumns;

    // insertRows is optional, default is true
    private boolean insertRows;

    // insertHyperlinks is optional, default is true
    private boolean insertHyperlinks;

    // deleteColumns is optional, default is true
    private boolean deleteColumns;

    // deleteRows is optional, default is true
    private boolean deleteRows;

    // selectLockedCells is optional, default is false
    private boolean selectLockedCells;

    // sort is optional, default is true
    private boolean sort;

    // autoFilter is optional, default is true
    private boolean autoFilter;

    // pivotTables is optional, default is true
    private boolean pivotTables;

    // selectUnlockedCells is optional, default is false
    private boolean selectUnlockedCells;

    /**
     * The position of each name is its case number in the attribute switch, so the order must
     * match it.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "password",
            "sheet",
            "objects",
            "scenarios",
            "formatCells",
            "formatColumns",
            "formatRows",
            "insertColumns",
            "insertRows",
            "insertHyperlinks",
            "deleteColumns",
            "deleteRows",
            "selectLockedCells",
            "sort",
            "autoFilter",
            "pivotTables",
            "selectUnlockedCells");

    /**
     * Defaults first so attributes missing from the markup keep them; the element has no children
     * worth keeping.
     */
    public SheetProtection(XmlReader2 reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String prefix, String text) {
                switch (ATTRIBUTE_NAMES.indexOf(prefix)) {
                    case 0:
                        // The 515 style flags are passed to the parser; the parsed 16-bit value is
                        // held in an int.
                        password = Int16Helper.parse(text, 515);
                        return true;
                    case 1:
                        sheet = XmlConvert.toBoolean(text);
                        return true;
                    case 2:
                        objects = XmlConvert.toBoolean(text);
                        return true;
                    case 3:
                        scenarios = XmlConvert.toBoolean(text);
                        return true;
                    case 4:
                        formatCells = XmlConvert.toBoolean(text);
                        return true;
                    case 5:
                        formatColumns = XmlConvert.toBoolean(text);
                        return true;
                    case 6:
                        formatRows = XmlConvert.toBoolean(text);
                        return true;
                    case 7:
                        insertColumns = XmlConvert.toBoolean(text);
                        return true;
                    case 8:
                        insertRows = XmlConvert.toBoolean(text);
                        return true;
                    case 9:
                        insertHyperlinks = XmlConvert.toBoolean(text);
                        return true;
                    case 10:
                        deleteColumns = XmlConvert.toBoolean(text);
                        return true;
                    case 11:
                        deleteRows = XmlConvert.toBoolean(text);
                        return true;
                    case 12:
                        selectLockedCells = XmlConvert.toBoolean(text);
                        return true;
                    case 13:
                        sort = XmlConvert.toBoolean(text);
                        return true;
                    case 14:
                        autoFilter = XmlConvert.toBoolean(text);
                        return true;
                    case 15:
                        pivotTables = XmlConvert.toBoolean(text);
                        return true;
                    case 16:
                        selectUnlockedCells = XmlConvert.toBoolean(text);
                        return true;
                }
                return false;
            }
        });

        // Any child content is skipped so the reader ends after this element.
        skipChildren(reader);
    }

    public SheetProtection() {
        setDefaults();
    }

    private void setDefaults() {
        // 65535 is the all-ones 16-bit value used as "no password"; writeTo compares against it
        // after masking to 16 bits.
        password = 65535;
        sheet = false;
        objects = false;
        scenarios = false;

        formatCells = true;
        formatColumns = true;
        formatRows = true;
        insertColumns = true;

        insertRows = true;
        insertHyperlinks = true;
        deleteColumns = true;
        deleteRows = true;

        selectLockedCells = false;
        sort = true;
        autoFilter = true;
        pivotTables = true;

        selectUnlockedCells = false;
    }

    /**
     * Attributes are written in field order and the element has no content.
     */
    @Override
    public void writeTo(
        final String prefix,
        final TransitionalUriWriter writer,
        final String tag) {

        // The password is written as four upper-case hex digits of its low 16 bits; for example
        // 52651 is written as CDAB.
        writer.writeStartElement(prefix, tag, null);

        // password is optional, default is 65535
        if ((password & 0xFFFF) != 65535)
            writer.writeAttribute("password", Int32.format(password & 0xFFFF & 0xFFFF, "X4"));

        // sheet is optional, default is false
        if (sheet)
            writer.writeAttribute("sheet", sheet ? "1" : "0");

        // objects is optional, default is false
        if (objects)
            writer.writeAttribute("objects", objects ? "1" : "0");

        // scenarios is optional, default is false
        if (scenarios)
            writer.writeAttribute("scenarios", scenarios ? "1" : "0");

        // formatCells is optional, default is true
        if (!formatCells)
            writer.writeAttribute("formatCells", formatCells ? "1" : "0");

        // formatColumns is optional, default is true
        if (!formatColumns)
            writer.writeAttribute("formatColumns", formatColumns ? "1" : "0");

        // formatRows is optional, default is true
        if (!formatRows)
            writer.writeAttribute("formatRows", formatRows ? "1" : "0");

        // insertColumns is optional, default is true
        if (!insertColumns)
            writer.writeAttribute("insertColumns", insertColumns ? "1" : "0");

        // insertRows is optional, default is true
        if (!insertRows)
            writer.writeAttribute("insertRows", insertRows ? "1" : "0");

        // insertHyperlinks is optional, default is true
        if (!insertHyperlinks)
            writer.writeAttribute("insertHyperlinks", insertHyperlinks ? "1" : "0");

        // deleteColumns is optional, default is true
        if (!deleteColumns)
            writer.writeAttribute("deleteColumns", deleteColumns ? "1" : "0");

        // deleteRows is optional, default is true
        if (!deleteRows)
            writer.writeAttribute("deleteRows", deleteRows ? "1" : "0");

        // selectLockedCells is optional, default is false
        if (selectLockedCells)
            writer.writeAttribute("selectLockedCells", selectLockedCells ? "1" : "0");

        // sort is optional, default is true
        if (!sort)
            writer.writeAttribute("sort", sort ? "1" : "0");

        // autoFilter is optional, default is true
        if (!autoFilter)
            writer.writeAttribute("autoFilter", autoFilter ? "1" : "0");

        // pivotTables is optional, default is true
        if (!pivotTables)
            writer.writeAttribute("pivotTables", pivotTables ? "1" : "0");

        // selectUnlockedCells is optional, default is false
        if (selectUnlockedCells)
            writer.writeAttribute("selectUnlockedCells", selectUnlockedCells ? "1" : "0");

        // Closes the element opened at the start.
        writer.writeEndElement();
    }
}
