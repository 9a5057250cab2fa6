/*
 * Reads an element that has current, show and sqref attributes plus any number of scenario
 * children, then writes it back. current and show are kept as longs with 4294967295 (0xFFFFFFFF)
 * as the unset marker. writeTo leaves out an attribute that still holds the marker, and leaves out
 * sqref while it is null. Scenarios are written after the attributes, in the order they were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SheetView3 extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private long current;

    private long show;

    private String sqref;

    private List<Scenario> scenarioList;

    /**
     * Indices 0 to 2 are attribute names and index 3 is the only child name.
     */
    private static final NameTable attributes;

    static {
        attributes = new NameTable(
            "current",
            "show",
            "sqref",
            "scenario"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public SheetView3(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributes.indexOf(localName)) {
                    case 0:
                        // parseUnsignedInt stores the value in a long. An input of exactly
                        // 4294967295 equals the marker, so it is treated as unset and omitted on
                        // output.
                        current = parseUnsignedInt(value);
                        break;

                    case 1:
                        show = parseUnsignedInt(value);
                        break;

                    case 2:
                        sqref = value;
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Only index 3, scenario, is handled here. The attribute names at 0 to 2 fall to
                // default if they appear as element names.
                switch (attributes.indexOf(reader.getLocalName())) {
                    case 3:
                        Scenario scenario = new Scenario(reader);
                        scenarioList.addItem(scenario);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public SheetView3() {
        initDefaults();
    }

    // --< Methods >----------------------------------------------------------

    private void initDefaults() {
        // 0xFFFFFFFF marks an unset value
        current = 4294967295L;
        show = 4294967295L;
        // The scenario list is created in initDefaults, so both constructors have it before any
        // child is added.
        scenarioList = new List<Scenario>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The mask keeps the low 32 bits. For current = 5, 5 & 0xFFFFFFFF is 5, which differs from
        // the marker, so current="5" is written. The default 4294967295 masks to itself and is
        // skipped.
        if ((current & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("current", XmlConvert.toString(current));
        }

        if ((show & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("show", XmlConvert.toString(show));
        }

        if (sqref != null) {
            writer.writeMappedAttribute("sqref", sqref);
        }

        Iterator<Scenario> iterator = scenarioList.iterator();
        try {
            while (iterator.hasNext()) {
                Scenario item = iterator.next();
                // Scenarios use prefix ssml regardless of the prefix given to this element.
                item.writeTo("ssml", writer, "scenario");
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    // ========================================================================
}
