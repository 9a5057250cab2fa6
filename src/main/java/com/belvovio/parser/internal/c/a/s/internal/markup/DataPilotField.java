/*
 * Represents a grouped pivot-table field. It holds a source field name, start and end bounds in
 * date and plain form, a numeric step, a grouping unit code and a list of group children. The
 * reading constructor sets defaults, parses attributes by their index in the shared name table,
 * then appends each "data-pilot-group" child to groups in document order. writeTo writes the
 * source name, the bounds that are non-null, step and grouped-by, then each group.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataPilotField extends ElementBase {
    private String sourceFieldName;
    private String dateStart;
    private String start;
    private String dateEnd;
    private String end;
    /**
     * NaN until a table:step attribute is read. writeTo always converts it with
     * XmlConvert.toString, the default included.
     */
    private double step;
    /**
     * Unit code from TimeUnitConverter.parseUnit, 0 by default. formatUnit turns it back into text
     * on write.
     */
    private int groupedBy;
    private List<PivotTableElement> groups;

    /**
     * Indices 0–6 are full attribute names. Index 7 is the local name of the only child element
     * accepted.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
            "table:source-field-name", //$NON-NLS-1$
            "table:date-start", //$NON-NLS-1$
            "table:start", //$NON-NLS-1$
            "table:date-end", //$NON-NLS-1$
            "table:end", //$NON-NLS-1$
            "table:step", //$NON-NLS-1$
            "table:grouped-by", //$NON-NLS-1$
            // CHECKSTYLE:OFF
            "data-pilot-group");
    // CHECKSTYLE:ON

    public DataPilotField(XmlReader2 reader) {
        // Must run before readChildren, because the groups list receives the parsed children.
        initFields();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                case 0:
                    sourceFieldName = value;
                    return true;
                case 1:
                    dateStart = value;
                    return true;
                case 2:
                    start = value;
                    return true;
                case 3:
                    dateEnd = value;
                    return true;
                case 4:
                    end = value;
                    return true;
                case 5:
                    // Parsed through ElementBase.parseDouble, so the text format accepted is
                    // whatever that helper allows.
                    step = ElementBase.parseDouble(value);
                    return true;
                case 6:
                    groupedBy = TimeUnitConverter.parseUnit(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader2) {
                // Only index 7 is accepted. Any other local name, including an attribute name at
                // 0–6, returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                case 7: {
                    PivotTableElement pivotTable = new PivotTableElement(reader);
                    groups.addItem(pivotTable);
                    return true;
                }
                default:
                    return false;
                }
            }
        });
    }

    public DataPilotField() {
        initFields();
    }

    private void initFields() {
        step = Double.NaN;
        groupedBy = 0;
        groups = new List<PivotTableElement>();
    }

    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.writeStartElement(namespacePrefix, localName, null);
        // Written without a null check, unlike the four bound attributes that follow.
        uriWriter.writeMappedAttribute("table:source-field-name", sourceFieldName);
        if (dateStart != null) {
            uriWriter.writeMappedAttribute("table:date-start", dateStart);
        }
        if (start != null) {
            uriWriter.writeMappedAttribute("table:start", start);
        }
        if (dateEnd != null) {
            uriWriter.writeMappedAttribute("table:date-end", dateEnd);
        }
        if (end != null) {
            uriWriter.writeMappedAttribute("table:end", end);
        }
        // Step and grouped-by are written on every call, even at their defaults of NaN and 0.
        uriWriter.writeMappedAttribute("table:step", XmlConvert.toString(step));
        uriWriter.writeMappedAttribute("table:grouped-by", TimeUnitConverter.formatUnit(groupedBy));
        {
            Iterator<PivotTableElement> iterator2 = groups.iterator();
            try {
                while (iterator2.hasNext()) {
                    PivotTableElement r = iterator2.next();
                    // Each group is written with the fixed "table" prefix and the name
                    // "data-pilot-group".
                    r.writeElement("table", uriWriter, "data-pilot-group");
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                    ((IDisposable) iterator2).dispose();
                }
            }
        }
        uriWriter.writeEndElement();
    }
}
