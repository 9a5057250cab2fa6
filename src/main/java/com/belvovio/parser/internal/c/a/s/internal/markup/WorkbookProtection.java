/*
 * Holds workbook protection settings: two password hash values and three lock flags, all read from
 * attributes. The defaults mark both hashes unset with 65535 and turn all locks off, and writeTo
 * emits only values that differ from those defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class WorkbookProtection extends OoxmlHelper {
    /**
     * Stored as an int, but compared and written through its low 16 bits; 65535 means no password
     * hash.
     */
    private int workbookPasswordHash;
    private int revisionsPasswordHash;
    private boolean lockStructure;
    private boolean lockWindows;
    private boolean lockRevision;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("workbookPassword", "revisionsPassword", "lockStructure", "lockWindows", "lockRevision");


    public WorkbookProtection(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0:
                        workbookPasswordHash = Int16Helper.parse(value, 515);
                        return true;
                    case 1:
                        revisionsPasswordHash = Int16Helper.parse(value, 515);
                        return true;
                    case 2:
                        lockStructure = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        lockWindows = XmlConvert.toBoolean(value);
                        return true;
                    case 4:
                        lockRevision = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        // No child elements are modeled, so any element content is passed to skipElement rather
        // than parsed.
        skipElement(reader);
    }


    public WorkbookProtection() {
        initDefaults();
    }

    private void initDefaults() {
        workbookPasswordHash = 65535;
        revisionsPasswordHash = 65535;
        lockStructure = false;
        lockWindows = false;
        lockRevision = false;
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // 0xFFFF marks an unset password hash
        if ((workbookPasswordHash & 0xFFFF) != 65535)
            writer.writeMappedAttribute("workbookPassword", Int32.format((workbookPasswordHash & 0xFFFF) & 0xFFFF, "X4"));
        if ((revisionsPasswordHash & 0xFFFF) != 65535)
            writer.writeMappedAttribute("revisionsPassword", Int32.format((revisionsPasswordHash & 0xFFFF) & 0xFFFF, "X4"));
        // Each lock is written only when it is true, so its value is always 1.
        if (lockStructure)
            writer.writeMappedAttribute("lockStructure", lockStructure ? "1" : "0");
        if (lockWindows)
            writer.writeMappedAttribute("lockWindows", lockWindows ? "1" : "0");
        if (lockRevision)
            writer.writeMappedAttribute("lockRevision", lockRevision ? "1" : "0");
        writer.writeEndElement();
    }
}
