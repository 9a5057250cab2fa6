/*
 * Holds a table filter: range addresses, a condition source, a duplicates flag and at most one
 * nested filter. Attributes and the three possible children share one NameTable, with indexes 0 to
 * 3 for attributes and 4 to 6 for children; the parsed child is kept with its element name in a
 * NamedObject, and writeTo dispatches on that name to cast it back and write it with the table
 * prefix. Defaults are self for the condition source and true for duplicates, and attributes still
 * at those defaults or null are left out on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableFilter extends OoxmlHelper {
    private String targetRangeAddress;
    private int conditionSource;
    private String conditionSourceRangeAddress;
    private boolean displayDuplicates;
    /**
     * Null unless a filter child was read; its name is one of filter-condition, filter-and or
     * filter-or.
     */
    private NamedObject filter;
    /**
     * Parsed once at class load and used both as the initial conditionSource and as the value that
     * suppresses the attribute on write.
     */
    public static final int selfKind = ConditionSourceParser.parse("self");

    public TableFilter(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        targetRangeAddress = value;
                        return true;
                    case 1:
                        conditionSource = ConditionSourceParser.parse(value);
                        return true;
                    case 2:
                        conditionSourceRangeAddress = value;
                        return true;
                    case 3:
                        displayDuplicates = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Each match replaces filter, so only the last filter child is kept; for example a
                // filter-or child gives index 6 and is parsed as a FilterList.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        filter = new NamedObject("filter-condition", new DatabaseFilterCondition(reader));
                        return true;
                    case 5:
                        filter = new NamedObject("filter-and", new FilterList2(reader));
                        return true;
                    case 6:
                        filter = new NamedObject("filter-or", new FilterList(reader));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableFilter() {
        initFields();
    }

    private void initFields() {
        this.conditionSource = selfKind;
        // Duplicates are shown by default, so the attribute appears in output only when it was
        // false.
        this.displayDuplicates = true;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        if (targetRangeAddress != null)
            writer.writeMappedAttribute("table:target-range-address", targetRangeAddress);
        if (conditionSource != selfKind)
            writer.writeMappedAttribute("table:condition-source", ConditionSourceParser.format(conditionSource));
        if (conditionSourceRangeAddress != null)
            writer.writeMappedAttribute("table:condition-source-range-address", conditionSourceRangeAddress);
        // Inside this branch displayDuplicates is false, so the written value is always "false".
        if (!displayDuplicates)
            writer.writeMappedAttribute("table:display-duplicates", displayDuplicates ? "true" : "false");
        if (filter != null) {
            // Case numbers follow attributeNames, so filter-and at index 5 is cast to FilterList2
            // and written with writeTo, while the other two kinds use writeElement.
            switch (attributeNames.indexOf(filter.getName())) {
                case 4:
                    ((DatabaseFilterCondition) filter.getValue()).writeElement("table", writer, filter.getName());
                    break;
                case 5:
                    ((FilterList2) filter.getValue()).writeTo("table", writer, filter.getName());
                    break;
                case 6:
                    ((FilterList) filter.getValue()).writeElement("table", writer, filter.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable("table:target-range-address",
            "table:condition-source",
            "table:condition-source-range-address",
            "table:display-duplicates",
            "filter-condition",
            "filter-and",
            "filter-or");

}
