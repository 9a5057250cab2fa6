/*
 * Reads a table element with five attributes (name, condition, base cell address, empty-cell flag
 * and display-list sort order) and up to four children (help message, error message, error macro,
 * event listeners), then writes them back. One KEYS table serves both passes: indexes 0 to 4 are
 * attribute names matched on the full name, and indexes 5 to 8 are child local names. Defaults are
 * left out on output, and children are written in a fixed order whatever their input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableElement3 extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link TableElement3} class.
     *
     * @param reader XML reader
     */
    public TableElement3(final XmlReader2 reader) {
        // Defaults are set before the attributes so that only the attributes present override
        // them.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        tableName = value;
                        break;
                    }
                    case 1: {
                        condition = value;
                        break;
                    }
                    case 2: {
                        baseCellAddress = value;
                        break;
                    }
                    case 3: {
                        allowEmptyCell = XmlConvert.toBoolean(value);
                        break;
                    }
                    case 4: {
                        // SortOrders turns the display-list text into an int code; UNSORTED is the
                        // code for "unsorted".
                        displayList = SortOrders.parseSortOrder(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 5: {
                        helpMessage = new OdfTable2(reader);
                        break;
                    }
                    case 6: {
                        // The message is wrapped in a NamedObject named "error-message"; writeTo
                        // looks that name up in KEYS again to choose how to write the value.
                        errorMessage = new NamedObject("error-message", new MacroBody(reader));
                        break;
                    }
                    case 7: {
                        errorMacro = new ExecutableTable(reader);
                        break;
                    }
                    case 8: {
                        // Each child field holds one value, so a repeated child replaces the
                        // earlier one.
                        eventListeners = new EventListenerList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TableElement3} class.
     */
    public TableElement3() {
        initDefaults();
        // Only this constructor creates a default macro; when the reader finds no error-macro
        // child the field stays null and writeTo leaves the element out.
        errorMacro = new ExecutableTable();
    }

    /**
     * The initialize the default values
     */
    private void initDefaults() {
        allowEmptyCell = true;
        displayList = UNSORTED;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // table:name is written every time; the other attributes appear only when set or when they
        // differ from their default.
        writer.writeMappedAttribute("table:name", tableName);
        if (condition != null) {
            writer.writeMappedAttribute("table:condition", condition);
        }
        if (baseCellAddress != null) {
            writer.writeMappedAttribute("table:base-cell-address", baseCellAddress);
        }
        if (!allowEmptyCell) {
            // Written only when false, so the value written is always "false"; an input of "true"
            // matches the default and is dropped.
            writer.writeMappedAttribute("table:allow-empty-cell", allowEmptyCell ? "true" : "false");
        }
        if (displayList != UNSORTED) {
            writer.writeMappedAttribute("table:display-list", SortOrders.formatSortOrder(displayList));
        }
        if (helpMessage != null) {
            helpMessage.writeContent("table", writer, "help-message");
        }
        if (errorMessage != null) {
            // The name built in the constructor resolves to index 6, so the value is cast to
            // MacroBody and written under that name; any other name writes nothing.
            switch (KEYS.indexOf(errorMessage.getName())) {
                case 6: {
                    ((MacroBody) errorMessage.getValue()).writeTo("table", writer, errorMessage.getName());
                    break;
                }
            }
        }
        if (errorMacro != null) {
            errorMacro.writeElement("table", writer, "error-macro");
        }
        if (eventListeners != null) {
            // Event listeners use the "office" prefix; the other children use "table".
            eventListeners.writeElement("office", writer, "event-listeners");
        }
        writer.writeEndElement();
    }

    private String tableName;
    private String condition;
    private String baseCellAddress;
    private boolean allowEmptyCell;
    private int displayList;
    private OdfTable2 helpMessage;
    private ExecutableTable errorMacro;
    private EventListenerList eventListeners;

    /**
     * Represents the error-message
     */
    private NamedObject errorMessage;

    /**
     * Computed once when the class loads, with the same SortOrders converter used for reading and
     * writing, so the default and the check in writeTo agree.
     */
    public static final int UNSORTED = SortOrders.parseSortOrder("unsorted");

    private static final NameTable KEYS = new NameTable(
            "table:name",
            "table:condition",
            "table:base-cell-address",
            "table:allow-empty-cell",
            "table:display-list",
            "help-message",
            "error-message",
            "error-macro",
            "event-listeners");
}
