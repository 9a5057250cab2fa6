package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;

/**
 * SpreadsheetML - CT_Table
 */
public class SpreadsheetTable extends OoxmlHelper {
    /**
     * Table ID.
     */
    private long id;

    /**
     * Table Name.
     */
    private String name;

    /**
     * Display Name.
     */
    private String displayName;

    /**
     * Comment. A table comment.
     */
    private String comment;

    /**
     * Table Range.
     */
    private String ref;

    /**
     * Table Type. Defaults to a worksheet table.
     */
    private int tableType;

    /**
     * Header Row Count. Number of header rows in this table.
     */
    private long headerRowCount;

    /**
     * Insert Row.
     */
    private boolean insertRow;

    /**
     * Insert Row Shift.
     */
    private boolean insertRowShift;

    /**
     * Totals Row Count. Number of totals rows in this table.
     */
    private long totalsRowCount;

    /**
     * Totals Row Displayed.
     */
    private boolean totalsRowShown;

    /**
     * Published.
     */
    private boolean published;

    /**
     * Table Header Row DXF ID.
     */
    private long headerRowDxfId;

    /**
     * Table Body DXF ID.
     */
    private long dataDxfId;

    /**
     * Table Totals Row DXF ID.
     */
    private long totalsRowDxfId;

    /**
     * Header Row Border Format Identifier.
     */
    private long headerRowBorderDxfId;

    /**
     * Table Border Format Identifier.
     */
    private long tableBorderDxfId;

    /**
     * Totals Row Border Format Identifier.
     */
    private long totalsRowBorderDxfId;

    /**
     * Header Row Displayed Cell Style.
     */
    private String headerRowCellStyle;

    /**
     * Data Displayed Cell Style.
     */
    private String dataCellStyle;

    /**
     * Totals Row Displayed Cell Style.
     */
    private String totalsRowCellStyle;

    /**
     * External Connection Identifier.
     */
    private long connectionId;

    /**
     * AutoFilter.
     */
    private FilterColumns autoFilter;

    /**
     * Sort State.
     */
    private SortState sortState;

    /**
     * Table Columns.
     */
    private TableColumns2 tableColumns;

    /**
     * Table Style Descriptor.
     */
    private TableStyleInfo tableStyleInfo;

    /**
     * Extension List.
     */
    private ExtListElement extLst;

    /**
     * Worksheet Table Kind.
     */
    public static final int worksheetKind = TableTypes.parseTableType("worksheet");

    /**
     * Names of attributes and child elements.
     */
    private static final NameTable attributeNames = new NameTable(
        "id", "name", "displayName", "comment", "ref", "tableType", "headerRowCount", "insertRow", "insertRowShift", "totalsRowCount", "totalsRowShown", "published", "headerRowDxfId", "dataDxfId", "totalsRowDxfId", "headerRowBorderDxfId", "tableBorderDxfId", "totalsRowBorderDxfId", "headerRowCellStyle", "dataCellStyle", "totalsRowCellStyle", "connectionId", "autoFilter", "sortState", "tableColumns", "tableStyleInfo", "extLst");

    /**
     * Reads a table: attributes first, then child elements in any order. A child that appears
     * twice replaces the earlier one.
     */
    public SpreadsheetTable(final wo reader) {
        resetDefaults();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // Ids and counts are held in a long so that unsigned 32-bit values up to
                        // 4294967295 fit without going negative.
                        id = parseUnsignedInt(value);
                        return true;
                    case 1:
                        SpreadsheetTable.this.name = value;
                        return true;
                    case 2:
                        displayName = value;
                        return true;
                    case 3:
                        comment = value;
                        return true;
                    case 4:
                        ref = value;
                        return true;
                    case 5:
                        tableType = TableTypes.parseTableType(value);
                        return true;
                    case 6:
                        headerRowCount = parseUnsignedInt(value);
                        return true;
                    case 7:
                        insertRow = XmlConvert.q0(value);
                        return true;
                    case 8:
                        insertRowShift = XmlConvert.q0(value);
                        return true;
                    case 9:
                        totalsRowCount = parseUnsignedInt(value);
                        return true;
                    case 10:
                        totalsRowShown = XmlConvert.q0(value);
                        return true;
                    case 11:
                        published = XmlConvert.q0(value);
                        return true;
                    case 12:
                        headerRowDxfId = parseUnsignedInt(value);
                        return true;
                    case 13:
                        dataDxfId = parseUnsignedInt(value);
                        return true;
                    case 14:
                        totalsRowDxfId = parseUnsignedInt(value);
                        return true;
                    case 15:
                        headerRowBorderDxfId = parseUnsignedInt(value);
                        return true;
                    case 16:
                        tableBorderDxfId = parseUnsignedInt(value);
                        return true;
                    case 17:
                        totalsRowBorderDxfId = parseUnsignedInt(value);
                        return true;
                    case 18:
                        headerRowCellStyle = value;
                        return true;
                    case 19:
                        dataCellStyle = value;
                        return true;
                    case 20:
                        totalsRowCellStyle = value;
                        return true;
                    case 21:
                        connectionId = parseUnsignedInt(value);
                        return true;
                }
                
                return false;
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(wo element) {
                // Child names share one name table with the attributes, which is why the child
                // cases start at 22.
                switch (attributeNames.indexOf(reader.it())) {
                    case 22:
                        autoFilter = new FilterColumns(reader);
                        break;
                    case 23:
                        sortState = new SortState(reader);
                        break;
                    case 24:
                        tableColumns = new TableColumns2(reader);
                        break;
                    case 25:
                        tableStyleInfo = new TableStyleInfo(reader);
                        break;
                    case 26:
                        extLst = new ExtListElement(reader);
                        break;
                    // Returning false lets the base reader handle an unknown child.
                    default:
                        return false;
                }
                
                return true;
            }
        });
        
    }

    /**
     * A new table starts with an empty column list, because writeContent always writes
     * tableColumns. A table read from XML without a tableColumns child has none, and writing it
     * would fail.
     */
    public SpreadsheetTable() {
        resetDefaults();
        tableColumns = new TableColumns2();
    }
    
    /**
     * Every default here is also the value writeContent skips, so changing one changes what is
     * left out of the output.
     */
    private void resetDefaults() {
        tableType = worksheetKind;
        headerRowCount = 1;
        insertRow = false;
        insertRowShift = false;
        totalsRowCount = 0;
        totalsRowShown = true;
        published = false;
        // 4294967295 (0xFFFFFFFF) marks an unset id
        headerRowDxfId = 4294967295L;
        dataDxfId = 4294967295L;
        totalsRowDxfId = 4294967295L;
        headerRowBorderDxfId = 4294967295L;
        tableBorderDxfId = 4294967295L;
        totalsRowBorderDxfId = 4294967295L;
        connectionId = 4294967295L;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, 
        String localName) {
        
        // The element always uses the ssml prefix and the SpreadsheetML namespace; the prefix
        // argument is ignored.
        writer.writeStartElement("ssml", localName, 
            "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        // id, displayName and ref are always written, even when never set.
        writer.writeMappedAttribute("id", XmlConvert.ky(id));
        
        if (name != null) {
            writer.writeMappedAttribute("name", name);
        }
        
        writer.writeMappedAttribute("displayName", displayName);
        
        if (comment != null) {
            writer.writeMappedAttribute("comment", comment);
        }
        
        writer.writeMappedAttribute("ref", ref);
        
        if (tableType != worksheetKind) {
            writer.writeMappedAttribute("tableType", TableTypes.formatTableType(tableType));
        }
        
        // The mask keeps only the low 32 bits, so a value set above that range is compared, but
        // not written, as its low part. The attribute appears only when it differs from the
        // default of one header row.
        if ((headerRowCount & 4294967295L) != 1) {
            writer.writeMappedAttribute("headerRowCount", XmlConvert.ky(
                headerRowCount));
        }
        
        if (insertRow) {
            // Inside this branch insertRow is already true, so "1" is the only value ever written.
            writer.writeMappedAttribute("insertRow", insertRow ? "1" : "0");
        }
        
        if (insertRowShift) {
            writer.writeMappedAttribute("insertRowShift", insertRowShift 
                ? "1" : "0");
        }
        
        if ((totalsRowCount & 4294967295L) != 0) {
            writer.writeMappedAttribute("totalsRowCount", XmlConvert.ky(
                totalsRowCount));
        }
        
        // totalsRowShown defaults to true, so it is only written when false, and then as "0".
        if (!totalsRowShown) {
            writer.writeMappedAttribute("totalsRowShown", totalsRowShown 
                ? "1" : "0");
        }
        
        if (published) {
            writer.writeMappedAttribute("published", published ? "1" : "0");
        }
        
        // The dxf, border and connection ids are left out while they hold the unset marker
        // 4294967295.
        if ((headerRowDxfId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("headerRowDxfId", XmlConvert.ky(
                headerRowDxfId));
        }
        
        if ((dataDxfId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("dataDxfId", XmlConvert.ky(dataDxfId));
        }
        
        if ((totalsRowDxfId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("totalsRowDxfId", XmlConvert.ky(
                totalsRowDxfId));
        }
        
        if ((headerRowBorderDxfId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("headerRowBorderDxfId", XmlConvert
                .ky(headerRowBorderDxfId));
        }
        
        if ((tableBorderDxfId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("tableBorderDxfId", XmlConvert.ky(
                tableBorderDxfId));
        }
        
        if ((totalsRowBorderDxfId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("totalsRowBorderDxfId", XmlConvert
                .ky(totalsRowBorderDxfId));
        }
        
        if (headerRowCellStyle != null) {
            writer.writeMappedAttribute("headerRowCellStyle", 
                headerRowCellStyle);
        }
        
        if (dataCellStyle != null) {
            writer.writeMappedAttribute("dataCellStyle", dataCellStyle);
        }
        
        if (totalsRowCellStyle != null) {
            writer.writeMappedAttribute("totalsRowCellStyle", 
                totalsRowCellStyle);
        }
        
        if ((connectionId & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("connectionId", XmlConvert.ky(
                connectionId));
        }
        
        // The child elements are written in a fixed order: autoFilter, sortState, tableColumns,
        // tableStyleInfo, extLst.
        if (autoFilter != null) {
            autoFilter.writeContent("ssml", writer, "autoFilter");
        }
        
        if (sortState != null) {
            sortState.writeContent("ssml", writer, "sortState");
        }
        
        tableColumns.writeContent("ssml", writer, "tableColumns");
        
        if (tableStyleInfo != null) {
            tableStyleInfo.writeContent("ssml", writer, "tableStyleInfo");
        }
        
        if (extLst != null) {
            extLst.writeContent("ssml", writer, "extLst");
        }
        
        writer.writeEndElement();
    }

    /**
     * Sets AutoFilter.
     *
     */
    public final void setAutoFilter(FilterColumns value) {
        autoFilter = value;
    }

    /**
     * Sets Sort State.
     *
     */
    public final void setSortState(SortState value) {
        sortState = value;
    }

    /**
     * Sets Table Style Descriptor.
     *
     */
    public final void setTableStyleInfo(TableStyleInfo value) {
        tableStyleInfo = value;
    }

    /**
     * Sets Extension List.
     *
     */
    public final void setExtLst(ExtListElement value) {
        extLst = value;
    }

    /**
     * Gets Table ID.
     *
     */
    public final long getId() {
        return id;
    }

    /**
     * Sets Table ID.
     *
     */
    public final void setId(long value) {
        id = value;
    }

    /**
     * Gets Table Name.
     *
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets Table Name.
     *
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets Display Name.
     *
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Sets Display Name.
     *
     */
    public final void setDisplayName(String value) {
        displayName = value;
    }

    /**
     * Gets Comment. A table comment.
     *
     */
    public final String getComment() {
        return comment;
    }

    /**
     * Sets Comment. A table comment.
     *
     */
    public final void setComment(String value) {
        comment = value;
    }

    /**
     * Gets Table Range.
     *
     */
    public final String getRef() {
        return ref;
    }

    /**
     * Sets Table Range.
     *
     */
    public final void setRef(String value) {
        ref = value;
    }

    /**
     * Gets Table Type. Defaults to a worksheet table.
     *
     */
    public final int getTableType() {
        return tableType;
    }

    /**
     * Sets Table Type.
     *
     */
    public final void setTableType(int value) {
        tableType = value;
    }

    /**
     * Gets Header Row Count. Number of header rows in this table.
     *
     */
    public final long getHeaderRowCount() {
        return headerRowCount;
    }

    /**
     * Sets Header Row Count. Number of header rows in this table.
     *
     */
    public final void setHeaderRowCount(long value) {
        headerRowCount = value;
    }

    /**
     * Gets Insert Row.
     *
     */
    public final boolean isInsertRow() {
        return insertRow;
    }

    /**
     * Sets Insert Row.
     *
     */
    public final void setInsertRow(boolean value) {
        insertRow = value;
    }

    /**
     * Gets Insert Row Shift.
     *
     */
    public final boolean isInsertRowShift() {
        return insertRowShift;
    }

    /**
     * Sets Insert Row Shift.
     *
     */
    public final void setInsertRowShift(boolean value) {
        insertRowShift = value;
    }

    /**
     * Gets Totals Row Count. Number of totals rows in this table.
     *
     */
    public final long getTotalsRowCount() {
        return totalsRowCount;
    }

    /**
     * Sets Totals Row Count. Number of totals rows in this table.
     *
     */
    public final void setTotalsRowCount(long value) {
        totalsRowCount = value;
    }

    /**
     * Gets Totals Row Displayed.
     *
     */
    public final boolean isTotalsRowShown() {
        return totalsRowShown;
    }

    /**
     * Sets Totals Row Displayed.
     *
     */
    public final void setTotalsRowShown(boolean value) {
        totalsRowShown = value;
    }

    /**
     * Gets Published.
     *
     */
    public final boolean isPublished() {
        return published;
    }

    /**
     * Sets Published.
     *
     */
    public final void setPublished(boolean value) {
        published = value;
    }

    /**
     * Gets Table Header Row DXF ID.
     *
     */
    public final long getHeaderRowDxfId() {
        return headerRowDxfId;
    }

    /**
     * Sets Table Header Row DXF ID.
     *
     */
    public final void setHeaderRowDxfId(long value) {
        headerRowDxfId = value;
    }

    /**
     * Gets Table Body DXF ID.
     *
     */
    public final long getDataDxfId() {
        return dataDxfId;
    }

    /**
     * Sets Table Body DXF ID.
     *
     */
    public final void setDataDxfId(long value) {
        dataDxfId = value;
    }

    /**
     * Gets Table Totals Row DXF ID.
     *
     */
    public final long getTotalsRowDxfId() {
        return totalsRowDxfId;
    }

    /**
     * Sets Table Totals Row DXF ID.
     *
     */
    public final void setTotalsRowDxfId(long value) {
        totalsRowDxfId = value;
    }

    /**
     * Gets Header Row Border Format Identifier.
     *
     */
    public final long getHeaderRowBorderDxfId() {
        return headerRowBorderDxfId;
    }

    /**
     * Sets Header Row Border Format Identifier.
     *
     */
    public final void setHeaderRowBorderDxfId(long value) {
        headerRowBorderDxfId = value;
    }

    /**
     * Gets Table Border Format Identifier.
     *
     */
    public final long getTableBorderDxfId() {
        return tableBorderDxfId;
    }

    /**
     * Sets Table Border Format Identifier.
     *
     */
    public final void setTableBorderDxfId(long value) {
        tableBorderDxfId = value;
    }

    /**
     * Gets Totals Row Border Format Identifier.
     *
     */
    public final long getTotalsRowBorderDxfId() {
        return totalsRowBorderDxfId;
    }

    /**
     * Sets Totals Row Border Format Identifier.
     *
     */
    public final void setTotalsRowBorderDxfId(long value) {
        totalsRowBorderDxfId = value;
    }

    /**
     * Gets Header Row Displayed Cell Style.
     *
     */
    public final String getHeaderRowCellStyle() {
        return headerRowCellStyle;
    }

    /**
     * Sets Header Row Displayed Cell Style.
     *
     */
    public final void setHeaderRowCellStyle(String value) {
        headerRowCellStyle = value;
    }

    /**
     * Gets Data Displayed Cell Style.
     *
     */
    public final String getDataCellStyle() {
        return dataCellStyle;
    }

    /**
     * Sets Data Displayed Cell Style.
     *
     */
    public final void setDataCellStyle(String value) {
        dataCellStyle = value;
    }

    /**
     * Gets Totals Row Displayed Cell Style.
     *
     */
    public final String getTotalsRowCellStyle() {
        return totalsRowCellStyle;
    }

    /**
     * Sets Totals Row Displayed Cell Style.
     *
     */
    public final void setTotalsRowCellStyle(String value) {
        totalsRowCellStyle = value;
    }

    /**
     * Gets External Connection Identifier.
     *
     */
    public final long getConnectionId() {
        return connectionId;
    }

    /**
     * Sets External Connection Identifier.
     *
     */
    public final void setConnectionId(long value) {
        connectionId = value;
    }

    /**
     * Gets AutoFilter.
     *
     */
    public final FilterColumns getAutoFilter() {
        return autoFilter;
    }

    /**
     * Gets Sort State.
     *
     */
    public final SortState getSortState() {
        return sortState;
    }

    /**
     * Gets Table Columns.
     *
     */
    public final TableColumns2 getTableColumns() {
        return tableColumns;
    }

    /**
     * Gets Table Style Descriptor.
     *
     */
    public final TableStyleInfo getTableStyleInfo() {
        return tableStyleInfo;
    }

    /**
     * Gets Extension List.
     *
     */
    public final ExtListElement getExtLst() {
        return extLst;
    }
}
