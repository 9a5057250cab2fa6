/*
 * A sheet of a chart's data workbook, holding its name, index, sheet id, cells, column definitions
 * and table parts. The constructor creates the cell and table collections through initialize,
 * passing no XML, so a new sheet starts empty. loadFromXml then binds the sheet to its part, reads
 * column definitions, loads rows using those columns, and follows each tablePart relationship id
 * to a table part that it registers with the tables collection.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

public class ChartDataWorksheet extends DomObject<ChartDataWorksheetCollection> implements IChartDataWorksheet {
    private SheetProperties properties;
    SheetPart2 part;
    private long sheetId;
    /**
     * A placeholder that addWorksheet in the collection replaces with a generated name.
     */
    private String name = "*";
    private ChartDataCellCollection cellData;
    private List<ColumnInfo2> columns = new List();
    private int index;
     TablePartCollection tables;
    private TextLayoutState settings;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    ChartDataWorksheet(ChartDataWorksheetCollection parent) {
        super(parent);
        this.setProperties(new SheetProperties(this));
        // Nulls are passed so initialize creates the collections but loads nothing.
        this.initialize(parent, (XmlDocumentNode)null, (SharedStringTable)null);
    }

    private void initialize(ChartDataWorksheetCollection parent, XmlDocumentNode documentNode, SharedStringTable sharedStrings) {
        this.cellData = new ChartDataCellCollection(this);
        this.tables = new TablePartCollection(this);
        this.settings = new TextLayoutState();
        // Loading happens only when both the node and the shared strings are present.
        if (documentNode != null && sharedStrings != null) {
            this.loadFromXml(documentNode, sharedStrings);
        }

    }

    final void setName(String value) {
        this.name = value;
    }

    final void setIndex(int value) {
        this.index = value;
    }

    final TablePartCollection getTables() {
        return this.tables;
    }

    final ChartDataCellCollection getCellData() {
        return this.cellData;
    }

    final long getSheetId() {
        return this.sheetId;
    }

    final void setSheetId(long value) {
        this.sheetId = value;
    }

    final ChartDataWorkbook getWorkbook() {
        return this.parent.getWorkbook();
    }

    final TextLayoutState getSettings() {
        return this.settings;
    }

    final SheetProperties getProperties() {
        return this.properties;
    }

    private void setProperties(SheetProperties value) {
        this.properties = value;
    }

    final void loadFromXml(XmlDocumentNode documentNode, SharedStringTable sharedStrings) {
        this.part = (SheetPart2)documentNode.getPart();
        // The part is linked back to this sheet before any rows are read.
        this.part.sheetInfo.worksheet = this;
        XmlElement sheetData = documentNode.findElement("sheetData", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        XmlElement cols = documentNode.findElement("cols", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        if (cols != null) {
            XmlElement[] colElements = cols.findElements("col", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            int colCount = colElements.length;

            for(int i = 0; i < colCount; ++i) {
                XmlElement col = colElements[i];
                // Each col element is cast directly to a column info and appended, so repeated
                // loads add to the same list.
                this.columns.addItem((ColumnInfo2)col);
            }
        }

        // Columns are read first because loadRows receives the column list.
        if (sheetData != null) {
            this.cellData.loadRows(sheetData, this.columns);
        }

        // Table parts are looked up in the part's own document node rather than in the node passed
        // in.
        XmlElement tableParts = this.part.getDocumentNode().findElement("tableParts", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        if (tableParts != null) {
            XmlElement[] tablePartElements = tableParts.findElements("tablePart", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            int tablePartCount = tablePartElements.length;

            tableLoop:
            for(int i = 0; i < tablePartCount; ++i) {
                XmlElement tablePartElement = tablePartElements[i];
                String id = tablePartElement.getAttribute("id", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                Iterator iterator = this.part.relationships.iterator();

                try {
                    // Only the first matching table relationship is loaded for each table part.
                    PackageRelationship relationship;
                    // If no relationship matches, the outer loop moves to the next table part, and
                    // the finally block still disposes the iterator.
                    do {
                        if (!iterator.hasNext()) {
                            continue tableLoop;
                        }

                        relationship = (PackageRelationship)iterator.next();
                    } while(!"http://schemas.openxmlformats.org/officeDocument/2006/relationships/table".equals(relationship.getRelationshipType()) || !StringHelper.areEqual(id, relationship.getId()));

                    // The relationship's target name selects the part in the workbook's package,
                    // whose content is read as a table source.
                    SheetPart tableSheetPart = this.getWorkbook().documentPackage.parts.get_Item(relationship.getTargetName());
                    ChartDataRange2 tablePart = new ChartDataRange2(this, (TableSource)tableSheetPart.content);
                    this.tables.addTablePart(tablePart);
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable)iterator).dispose();
                    }

                }
            }
        }

    }
}
