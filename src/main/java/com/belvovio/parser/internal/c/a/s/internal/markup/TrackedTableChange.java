/*
 * Reads and writes one tracked table change record. The reader constructor first sets defaults,
 * then parses up to seven attributes and four child elements, each child through its own element
 * class. writeTo emits the attributes, omitting those that equal their defaults, then the children
 * in a fixed order. writeTo uses changeInfo without a null check, so it must be set first: the
 * no-argument constructor creates it, the reader constructor only when a change-info child is
 * present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Table Tracked Change Record.
 */
public class TrackedTableChange extends ElementBase {

    private int tableType;
    private int position;
    private int table;
    private int multiDeletionSpanned;
    private String id;
    private int acceptanceState;
    private String rejectingChangeId;
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private DeletionList deletions;
    private ChangeCutOffs cutOffs;

    /**
     * Pending acceptance state.
     */
    public static final int PENDING_STATE = AcceptanceStateMapper.parseAcceptanceState("pending");
    /**
     * One table serves both passes: indexes 0–6 are attribute names and 7–10 are child local
     * names, so inserting a name shifts every later case number.
     */
    private static final NameTable ATTRIBUTE_NAMES
            = new NameTable("table:type", "table:position", "table:table", "table:multi-deletion-spanned",
                    "table:id", "table:acceptance-state", "table:rejecting-change-id",
                    "change-info", "dependencies", "deletions", "cut-offs");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public TrackedTableChange(XmlReader2 reader) {
        // Defaults come first so attributes missing from the input keep them; position and id are
        // not reset and keep the Java defaults 0 and null.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        tableType = TableTypeMapper.parseTableType(value);
                        return true;
                    }
                    case 1: {
                        position = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 2: {
                        table = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 3: {
                        multiDeletionSpanned = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 4: {
                        id = value;
                        return true;
                    }
                    case 5: {
                        acceptanceState = AcceptanceStateMapper.parseAcceptanceState(value);
                        return true;
                    }
                    case 6: {
                        rejectingChangeId = value;
                        return true;
                    }
                    // Any name outside indexes 0–6 returns false, including an attribute called
                    // "deletions", which maps to index 9 and lands here.
                    default: {
                        return false;
                    }
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 child) {
                // Local names carry no prefix, so they never equal the prefixed entries 0–6; only
                // indexes 7–10 can match here.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 7: {
                        // A repeated child replaces the earlier object, so only the last one is
                        // kept.
                        changeInfo = new CoreProperties(reader);
                        break;
                    }
                    case 8: {
                        dependencies = new DependencyListElement(reader);
                        break;
                    }
                    case 9: {
                        deletions = new DeletionList(reader);
                        break;
                    }
                    case 10: {
                        cutOffs = new ChangeCutOffs(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Every matched case breaks to here and reports the child as consumed.
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of class.
     */
    public TrackedTableChange() {
        resetDefaults();
        // Only this constructor creates changeInfo up front, which writeTo relies on.
        changeInfo = new CoreProperties();
    }

    private void resetDefaults() {
        this.tableType = 0;
        this.table = 0;
        this.multiDeletionSpanned = 0;
        // PENDING_STATE is also the value writeTo treats as omittable, so a pending record writes
        // no acceptance-state attribute.
        this.acceptanceState = PENDING_STATE;
    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Type and position are written even at their zero defaults, unlike table and
        // multi-deletion-spanned below.
        writer.writeMappedAttribute("table:type", TableTypeMapper.formatTableType(this.tableType));
        writer.writeMappedAttribute("table:position", XmlConvert.toXmlString(this.position));
        // Example: table 3 is written as table:table="3"; table 0 is omitted, and re-reading then
        // leaves 0 from resetDefaults, so the value round-trips.
        if (this.table != 0) {
            writer.writeMappedAttribute("table:table", XmlConvert.toXmlString(this.table));
        }
        if (this.multiDeletionSpanned != 0) {
            writer.writeMappedAttribute("table:multi-deletion-spanned", XmlConvert.toXmlString(this.multiDeletionSpanned));
        }
        writer.writeMappedAttribute("table:id", this.id);
        if (this.acceptanceState != PENDING_STATE) {
            writer.writeMappedAttribute("table:acceptance-state", AcceptanceStateMapper.formatAcceptanceState(this.acceptanceState));
        }
        if (this.rejectingChangeId != null) {
            writer.writeMappedAttribute("table:rejecting-change-id", this.rejectingChangeId);
        }
        // Children follow the index order 7–10; change-info uses the office prefix while the other
        // three use table.
        changeInfo.writeTo("office", writer, "change-info");
        if (dependencies != null) {
            dependencies.writeContent("table", writer, "dependencies");
        }
        if (deletions != null) {
            deletions.writeTo("table", writer, "deletions");
        }
        if (cutOffs != null) {
            cutOffs.writeTo("table", writer, "cut-offs");
        }
        writer.writeEndElement();
    }
}
