/*
 * Represents a tracked table change: attributes for the change kind, position, count, table index,
 * id, acceptance state and the id of the change that rejected it, plus change-info, dependencies
 * and deletions children. The reader constructor parses the attributes and then the children,
 * using one shared name table. writeTo writes type, position, id and change-info every time. It
 * writes the other attributes and children only when they differ from their defaults or are
 * present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableChangeTracking extends OoxmlHelper {
    private int tableType;
    private int position;
    /**
     * A long is used so the full unsigned 32-bit range read by parseUnsignedInt fits.
     */
    private long count;
    private int table;
    private String id;
    private int acceptanceState;
    private String rejectingChangeId;
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private DeletionList deletions;
    /**
     * The state parsed from "pending"; it is the default and is left out of the output.
     */
    public static final int PENDING_STATE;
    /**
     * Indexes 0 to 6 are qualified attribute names; indexes 7 to 9 are child local names.
     */
    private static final NameTable ATTRIBUTE_NAMES;

    public TableChangeTracking() {
        this.resetDefaults();
        // The no-arg constructor supplies an empty change-info because writeTo writes it without a
        // null check.
        this.changeInfo = new CoreProperties();
    }

    private void resetDefaults() {
        this.tableType = 0;
        // count defaults to 1, which writeTo leaves out.
        this.count = 1L;
        this.table = 0;
        this.acceptanceState = PENDING_STATE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, (String)null);
        writer.writeMappedAttribute("table:type", TableTypeMapper.format(this.tableType));
        writer.writeMappedAttribute("table:position", XmlConvert.toString(this.position));
        // Only the low 32 bits are compared: a count of 1 is left out, and 4294967297 also masks
        // to 1 and is left out, while 5 is written as "5".
        if ((this.count & 4294967295L) != 1L) {
            writer.writeMappedAttribute("table:count", XmlConvert.toUnsignedString(this.count));
        }

        // A table value of 0 is the default and is not written.
        if (this.table != 0) {
            writer.writeMappedAttribute("table:table", XmlConvert.toString(this.table));
        }

        writer.writeMappedAttribute("table:id", this.id);
        if (this.acceptanceState != PENDING_STATE) {
            writer.writeMappedAttribute("table:acceptance-state", AcceptanceStateMapper.format(this.acceptanceState));
        }

        if (this.rejectingChangeId != null) {
            writer.writeMappedAttribute("table:rejecting-change-id", this.rejectingChangeId);
        }

        // change-info always comes before dependencies and deletions, in that order.
        this.changeInfo.writeTo("office", writer, "change-info");
        if (this.dependencies != null) {
            this.dependencies.writeTo("table", writer, "dependencies");
        }

        if (this.deletions != null) {
            this.deletions.writeTo("table", writer, "deletions");
        }

        writer.writeEndElement();
    }

    public TableChangeTracking(XmlReader2 reader) {
        this.resetDefaults();
        OoxmlHelper.AttributeHandler AttributeHandler = new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch(ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    tableType = TableTypeMapper.parse(attributeValue);
                    return true;
                case 1:
                    position = XmlConvert.toInt32(attributeValue);
                    return true;
                case 2:
                    // count is parsed as unsigned, so values above Integer.MAX_VALUE stay positive
                    // in the long.
                    count = OoxmlHelper.parseUnsignedInt(attributeValue);
                    return true;
                case 3:
                    table = XmlConvert.toInt32(attributeValue);
                    return true;
                case 4:
                    id = attributeValue;
                    return true;
                case 5:
                    acceptanceState = AcceptanceStateMapper.parse(attributeValue);
                    return true;
                case 6:
                    rejectingChangeId = attributeValue;
                    return true;
                default:
                    return false;
                }
            }
        };
        this.readAttributes(reader, AttributeHandler);
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are matched by local name against indexes 7 to 9; a repeated child
                // replaces the earlier one.
                switch(ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 7:
                    changeInfo = new CoreProperties(reader);
                    break;
                case 8:
                    dependencies = new DependencyListElement(reader);
                    break;
                case 9:
                    deletions = new DeletionList(reader);
                    break;
                default:
                    return false;
                }

                return true;
            }
        };
        this.readChildren(reader, ElementHandler);
    }

    static {
        PENDING_STATE = AcceptanceStateMapper.parse("pending");
        ATTRIBUTE_NAMES = new NameTable("table:type", "table:position", "table:count", "table:table", "table:id", "table:acceptance-state", "table:rejecting-change-id", "change-info", "dependencies", "deletions");
    }
}
