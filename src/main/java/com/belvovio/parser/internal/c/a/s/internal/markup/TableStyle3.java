/*
 * Holds one table style: a Guid id, a name, an optional background, thirteen TableStyleProperties2
 * blocks for the whole table, bands, first and last rows and columns, and corner cells, plus an
 * extension list. Content arrives either by parsing or through the create methods. Parsing routes
 * attributes and child elements to fields through one shared NameTable. The create methods
 * allocate each block at most once. writeTo always emits the id and name attributes, then each
 * non-null block in a fixed order with prefix a, whatever order the blocks were read or created
 * in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableStyle3 extends ElementBase
{
    /**
     * setStyleGuid never reassigns this field; it passes the held object to copyTo. Only the
     * constructors and a parsed styleId attribute put a new Guid object here.
     */
    private Guid styleGuid;
    private String styleName;
    private ThemeableStyle tableBackground;
    private TableStyleProperties2 wholeTable;
    private TableStyleProperties2 band1Horizontal;
    private TableStyleProperties2 band2Horizontal;
    private TableStyleProperties2 band1Vertical;
    private TableStyleProperties2 band2Vertical;
    private TableStyleProperties2 lastColumn;
    private TableStyleProperties2 firstColumn;
    private TableStyleProperties2 lastRow;
    private TableStyleProperties2 bottomRightCell;
    private TableStyleProperties2 bottomLeftCell;
    private TableStyleProperties2 firstRow;
    private TableStyleProperties2 topRightCell;
    private TableStyleProperties2 topLeftCell;
    private ExtensionList2 extensionList;
    // Indices 0-1 are attribute names, the rest are child element names
    private static final NameTable attributeNames;
    
    /**
     * A fresh Guid is allocated before initialize, which copies Guid.EMPTY into it and so needs an
     * existing target. A styleId attribute then replaces the object with one parsed from the
     * attribute text.
     */
    public TableStyle3(final XmlReader2 reader) {
        this.styleGuid = new Guid();
        this.initialize();
        // The attribute lookup shares the table with the child names. Only indices 0 and 1 are
        // accepted, so any other name returns false.
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TableStyle3.attributeNames.indexOf(name)) {
                    case 0: {
                        TableStyle3.this.styleGuid = new Guid(value);
                        return true;
                    }
                    case 1: {
                        TableStyle3.this.styleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each recognised child is constructed from the reader and assigned to its field. A
        // repeated element silently replaces the earlier one, whereas the create methods throw on
        // a second call.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // The attribute names styleId and styleName sit at indices 0 and 1, so as child
                // names they fall to default.
                switch (TableStyle3.attributeNames.indexOf(reader.getLocalName())) {
                    case 2: {
                        TableStyle3.this.tableBackground = new ThemeableStyle(reader);
                        break;
                    }
                    case 3: {
                        TableStyle3.this.wholeTable = new TableStyleProperties2(reader);
                        break;
                    }
                    case 4: {
                        TableStyle3.this.band1Horizontal = new TableStyleProperties2(reader);
                        break;
                    }
                    case 5: {
                        TableStyle3.this.band2Horizontal = new TableStyleProperties2(reader);
                        break;
                    }
                    case 6: {
                        TableStyle3.this.band1Vertical = new TableStyleProperties2(reader);
                        break;
                    }
                    case 7: {
                        TableStyle3.this.band2Vertical = new TableStyleProperties2(reader);
                        break;
                    }
                    case 8: {
                        TableStyle3.this.lastColumn = new TableStyleProperties2(reader);
                        break;
                    }
                    case 9: {
                        TableStyle3.this.firstColumn = new TableStyleProperties2(reader);
                        break;
                    }
                    case 10: {
                        TableStyle3.this.lastRow = new TableStyleProperties2(reader);
                        break;
                    }
                    case 11: {
                        TableStyle3.this.bottomRightCell = new TableStyleProperties2(reader);
                        break;
                    }
                    case 12: {
                        TableStyle3.this.bottomLeftCell = new TableStyleProperties2(reader);
                        break;
                    }
                    case 13: {
                        TableStyle3.this.firstRow = new TableStyleProperties2(reader);
                        break;
                    }
                    case 14: {
                        TableStyle3.this.topRightCell = new TableStyleProperties2(reader);
                        break;
                    }
                    case 15: {
                        TableStyle3.this.topLeftCell = new TableStyleProperties2(reader);
                        break;
                    }
                    case 16: {
                        TableStyle3.this.extensionList = new ExtensionList2(reader);
                        break;
                    }
                    // An unknown child returns false and leaves every field unchanged.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * Builds an empty style with id Guid.EMPTY, a null name and no blocks, for filling through the
     * setters and create methods.
     */
    public TableStyle3() {
        this.styleGuid = new Guid();
        this.initialize();
    }
    
    /**
     * Copies into the existing styleGuid object instead of assigning a new one, so the field must
     * already be allocated when this runs.
     */
    private void initialize() {
        Guid.EMPTY.copyTo(this.styleGuid);
    }
    
    /**
     * Output order comes from the sequence of checks below, which follows the table order from
     * tblBg to extLst. Reading maps each name to its own field, so the order of children in the
     * input does not affect the parsed result.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // style id is written as an upper-case GUID in braces
        writer.writeMappedAttribute("styleId", StringHelper.concat(new String[] { "{", StringHelper.toUpper(XmlConvert.toString(this.styleGuid.getValue())), "}" }));
        // styleName is passed on even when null, while every block below is guarded by a null
        // check.
        writer.writeMappedAttribute("styleName", this.styleName);
        if (this.tableBackground != null) {
            // The background uses writeContent while the property blocks use writeTo. The element
            // names here are literals, so renaming a table entry also needs the matching change
            // here for a read-write round trip to hold.
            this.tableBackground.writeContent("a", writer, "tblBg");
        }
        if (this.wholeTable != null) {
            this.wholeTable.writeTo("a", writer, "wholeTbl");
        }
        if (this.band1Horizontal != null) {
            this.band1Horizontal.writeTo("a", writer, "band1H");
        }
        if (this.band2Horizontal != null) {
            this.band2Horizontal.writeTo("a", writer, "band2H");
        }
        if (this.band1Vertical != null) {
            this.band1Vertical.writeTo("a", writer, "band1V");
        }
        if (this.band2Vertical != null) {
            this.band2Vertical.writeTo("a", writer, "band2V");
        }
        if (this.lastColumn != null) {
            this.lastColumn.writeTo("a", writer, "lastCol");
        }
        if (this.firstColumn != null) {
            this.firstColumn.writeTo("a", writer, "firstCol");
        }
        if (this.lastRow != null) {
            this.lastRow.writeTo("a", writer, "lastRow");
        }
        if (this.bottomRightCell != null) {
            this.bottomRightCell.writeTo("a", writer, "seCell");
        }
        if (this.bottomLeftCell != null) {
            this.bottomLeftCell.writeTo("a", writer, "swCell");
        }
        if (this.firstRow != null) {
            this.firstRow.writeTo("a", writer, "firstRow");
        }
        if (this.topRightCell != null) {
            this.topRightCell.writeTo("a", writer, "neCell");
        }
        if (this.topLeftCell != null) {
            this.topLeftCell.writeTo("a", writer, "nwCell");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Each create method refuses a second block. If the field is already set, by parsing or by an
     * earlier call, it throws the package's Exception and keeps the existing block. Otherwise it
     * stores a new empty block and returns it for the caller to fill.
     */
    public final ThemeableStyle createTableBackground() {
        if (this.tableBackground != null) {
            throw new Exception("Only one <tblBg> element can be added.");
        }
        return this.tableBackground = new ThemeableStyle();
    }
    
    public final TableStyleProperties2 createWholeTable() {
        if (this.wholeTable != null) {
            throw new Exception("Only one <wholeTbl> element can be added.");
        }
        return this.wholeTable = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createBand1Horizontal() {
        if (this.band1Horizontal != null) {
            throw new Exception("Only one <band1H> element can be added.");
        }
        return this.band1Horizontal = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createBand2Horizontal() {
        if (this.band2Horizontal != null) {
            throw new Exception("Only one <band2H> element can be added.");
        }
        return this.band2Horizontal = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createBand1Vertical() {
        if (this.band1Vertical != null) {
            throw new Exception("Only one <band1V> element can be added.");
        }
        return this.band1Vertical = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createBand2Vertical() {
        if (this.band2Vertical != null) {
            throw new Exception("Only one <band2V> element can be added.");
        }
        return this.band2Vertical = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createLastColumn() {
        if (this.lastColumn != null) {
            throw new Exception("Only one <lastCol> element can be added.");
        }
        return this.lastColumn = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createFirstColumn() {
        if (this.firstColumn != null) {
            throw new Exception("Only one <firstCol> element can be added.");
        }
        return this.firstColumn = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createLastRow() {
        if (this.lastRow != null) {
            throw new Exception("Only one <lastRow> element can be added.");
        }
        return this.lastRow = new TableStyleProperties2();
    }
    
    /**
     * The bottom-right block is written under the name seCell, so a block created here appears in
     * the output as that element.
     */
    public final TableStyleProperties2 createBottomRightCell() {
        if (this.bottomRightCell != null) {
            throw new Exception("Only one <seCell> element can be added.");
        }
        return this.bottomRightCell = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createBottomLeftCell() {
        if (this.bottomLeftCell != null) {
            throw new Exception("Only one <swCell> element can be added.");
        }
        return this.bottomLeftCell = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createFirstRow() {
        if (this.firstRow != null) {
            throw new Exception("Only one <firstRow> element can be added.");
        }
        return this.firstRow = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createTopRightCell() {
        if (this.topRightCell != null) {
            throw new Exception("Only one <neCell> element can be added.");
        }
        return this.topRightCell = new TableStyleProperties2();
    }
    
    public final TableStyleProperties2 createTopLeftCell() {
        if (this.topLeftCell != null) {
            throw new Exception("Only one <nwCell> element can be added.");
        }
        return this.topLeftCell = new TableStyleProperties2();
    }
    
    /**
     * Casting to ExtensionList2 means a different ExtensionBase subclass throws
     * ClassCastException. null is accepted and clears the list, so writeTo then skips extLst.
     * Unlike the create methods, this replaces any existing list without complaint.
     */
    public final void setExtensionList(final ExtensionBase extensionList) {
        this.extensionList = (ExtensionList2)extensionList;
    }
    
    /**
     * Returns the held object itself, and setStyleGuid passes that same object to copyTo instead
     * of replacing the field.
     */
    public final Guid getStyleGuid() {
        return this.styleGuid;
    }
    
    /**
     * Calling copyTo on a null value throws NullPointerException.
     */
    public final void setStyleGuid(final Guid value) {
        value.copyTo(this.styleGuid);
    }
    
    public final String getStyleName() {
        return this.styleName;
    }
    
    public final void setStyleName(final String value) {
        this.styleName = value;
    }
    
    /**
     * The getters hand out the live blocks, so changes made through them appear in the next
     * writeTo.
     */
    public final ThemeableStyle getTableBackground() {
        return this.tableBackground;
    }
    
    public final TableStyleProperties2 getWholeTable() {
        return this.wholeTable;
    }
    
    public final TableStyleProperties2 getBand1Horizontal() {
        return this.band1Horizontal;
    }
    
    public final TableStyleProperties2 getBand2Horizontal() {
        return this.band2Horizontal;
    }
    
    public final TableStyleProperties2 getBand1Vertical() {
        return this.band1Vertical;
    }
    
    public final TableStyleProperties2 getBand2Vertical() {
        return this.band2Vertical;
    }
    
    public final TableStyleProperties2 getLastColumn() {
        return this.lastColumn;
    }
    
    public final TableStyleProperties2 getFirstColumn() {
        return this.firstColumn;
    }
    
    public final TableStyleProperties2 getLastRow() {
        return this.lastRow;
    }
    
    public final TableStyleProperties2 getBottomRightCell() {
        return this.bottomRightCell;
    }
    
    public final TableStyleProperties2 getBottomLeftCell() {
        return this.bottomLeftCell;
    }
    
    public final TableStyleProperties2 getFirstRow() {
        return this.firstRow;
    }
    
    public final TableStyleProperties2 getTopRightCell() {
        return this.topRightCell;
    }
    
    public final TableStyleProperties2 getTopLeftCell() {
        return this.topLeftCell;
    }
    
    /**
     * Returned as ExtensionBase, the same type setExtensionList accepts.
     */
    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }
    
    static {
        // The child entries follow the order of the checks in writeTo, and the same literals
        // appear there. Changing a name in only one place breaks the round trip for that element.
        attributeNames = new NameTable("styleId", "styleName", "tblBg", "wholeTbl", "band1H", "band2H", "band1V", "band2V", "lastCol", "firstCol", "lastRow", "seCell", "swCell", "firstRow", "neCell", "nwCell", "extLst");
    }
}
