/*
 * Represents a table change record. The reader constructor takes the id, acceptance-state and
 * rejecting-change-id attributes, then up to five children, all keyed by one attributeNames table:
 * attributes at indices 0 to 2, children at 3 to 7. write emits the attributes, then cell-address,
 * change-info, the optional dependencies and deletions, and previous, in that fixed order.
 * cell-address, change-info and previous are written without null checks, so all three must be set
 * before write; the no-arg constructor creates them empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * ODF table change
 */
public class TableChange extends ElementBase {
    private String id;
    /**
     * Parsed code, compared with DEFAULT_ACCEPTANCE_STATE on write.
     */
    private int acceptanceState;
    private String rejectingChangeId;
    private TableDimensionsElement cellAddress;
    private CoreProperties changeInfo;
    private DependencyListElement dependencies;
    private DeletionList deletions;
    private PreviousElement previous;
    /**
     * Default acceptance state
     */
    public static final int DEFAULT_ACCEPTANCE_STATE = AcceptanceStateMapper.parse("pending");

    /**
     * Initialize table change element.
     *
     * @param reader XmlReader
     */
    public TableChange(XmlReader2 reader) {
        // Sets the pending default first, so a missing acceptance-state attribute leaves the state
        // pending.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only indices 0 to 2 are attributes here; child names that share the table fall
                // to default.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        acceptanceState = AcceptanceStateMapper.parse(value);
                        return true;
                    case 2:
                        rejectingChangeId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Child names map to indices 3 to 7. A repeated child replaces the object read
                // earlier.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        cellAddress = new TableDimensionsElement(reader);
                        break;
                    case 4:
                        changeInfo = new CoreProperties(reader);
                        break;
                    case 5:
                        dependencies = new DependencyListElement(reader);
                        break;
                    case 6:
                        deletions = new DeletionList(reader);
                        break;
                    case 7:
                        previous = new PreviousElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes empty table change element.
     */
    public TableChange() {
        resetDefaults();
        // These three are created because write calls them without null checks; dependencies and
        // deletions stay null and are skipped.
        cellAddress = new TableDimensionsElement();
        changeInfo = new CoreProperties();
        previous = new PreviousElement();
    }

    private void resetDefaults() {
        acceptanceState = DEFAULT_ACCEPTANCE_STATE;
    }

    @Override
    public void write(String scope, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(scope, elementName, null);
        writer.writeMappedAttribute("table:id", id);
        // A state equal to the code parsed from "pending" writes no attribute; any other code is
        // formatted back.
        if (acceptanceState != DEFAULT_ACCEPTANCE_STATE) {
            writer.writeMappedAttribute("table:acceptance-state", AcceptanceStateMapper.format(acceptanceState));
        }
        if (rejectingChangeId != null) {
            writer.writeMappedAttribute("table:rejecting-change-id", rejectingChangeId);
        }
        // Children follow this fixed order regardless of the input order.
        cellAddress.write("table", writer, "cell-address");
        changeInfo.write("office", writer, "change-info");
        if (dependencies != null) {
            dependencies.write("table", writer, "dependencies");
        }
        if (deletions != null) {
            deletions.write("table", writer, "deletions");
        }
        previous.write("table", writer, "previous");
        writer.writeEndElement();
    }

    /**
     * Entry order fixes the case labels of both handlers: 0 to 2 for attributes, 3 to 7 for
     * children.
     */
    private static final NameTable attributeNames = new NameTable(
    "table:id",
    "table:acceptance-state",
    "table:rejecting-change-id",
    "cell-address",
    "change-info",
    "dependencies",
    "deletions",
    "previous"
    );
}
