package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Specifies information for a single column for the workbook.
 */
public class TableColumn2 extends ElementBase {
    /**
     * Specifies the unique identifier for this column
     */
    private long columnId;
    /**
     * Specifies a unique name for this column. This attribute
     * is used by workbooks which are automated via code or are extended via add-ins.
     * This unique name shall not be equivalent to the name of
     * any other object in this workbook, nor shall it be equivalent to any
     * object which the creating/extending application would create
     * anew. This shall not be a user-consumable string.
     */
    private String uniqueName;
    /**
     * Specifies the name for this column.
     */
    private String name;
    /**
     * Specifies the subtotal function to use for the calculation of this
     * column within the AutoFilter subtotal row.
     */
    private int totalsRowFunction;
    /**
     * Specifies the label to display within the totals row
     */
    private String totalsRowLabel;
    /**
     * Specifies the identifier of the field within the Table as stored
     * within the query table definition part.
     */
    private long queryTableFieldId;
    /// <summary>
    /// Specifies the identifier of the differential formatting record for the
    /// header row.
    /// </summary>
    private long headerRowDxfId;
    /// <summary>
    /// Specifies the identifier of the differential formatting record for the
    /// data rows. If specified, this overrides completely any formatting 
    /// applied from the associated TableStyle.
    /// </summary>
    private long dataDxfId;
    /// <summary>
    /// Specifies the identifier of the differential formatting record for the
    /// totals row
    /// </summary>	
    private long totalsRowDxfId;
    /// <summary>
    /// Specifies the style to be applied to the view of the column header
    /// cell at the top of this column.
    /// This shall be a string which indicates an existing named cell style
    /// within this WorkbookPart - see the Name attribute of the cellStyle record for valid possibilites.
    /// The referenced cell style shall exist within the WorkbookPart 
    /// attached to this table. If the named cell style does not exist,
    /// the application shall ignore this attribute
    /// </summary>
    private String headerRowCellStyle;
    /// <summary>
    /// Specifies the style to be applied to the view of the column data
    /// cells within this column.
    /// This shall be a string which indicates an existing named cell style
    /// within this WorkbookPart - see the Name attribute of the cellStyle record
    /// for valid possibilites.
    /// The referenced cell style shall exist within the WorkbookPart attached
    /// to this table. If the named cell style does not exist, the application
    /// shall ignore this attribute.
    /// </summary>
    private String dataCellStyle;
    /// <summary> 
    /// Specifies the style to be applied to the view of the column total
    /// cell at the bottom of this column.
    /// This shall be a string which indicates an existing named cell style
    /// within this WorkbookPart - see the Name attribute of the cellStyle record
    /// for valid possibilites.
    /// The referenced cell style shall exist within the WorkbookPart attached
    /// to this table. If the named cell style does not exist, the application
    /// shall ignore this attribute.
    /// </summary>
    private String totalsRowCellStyle;
    /// <summary>
    /// Specifies a table column formula which shall be used to calculate the
    /// data for this entire table column if exists.
    /// </summary>
    private ArrayElement calculatedColumnFormula;
    /// <summary>
    /// Specifies a table column formula which shall be used to calculate the
    /// totals row value for this table column if exists.
    /// </summary>
    private ArrayElement totalsRowFormula;
    /// <summary>
    /// Specifies the properties for referencing an XML data source.
    /// </summary>
    private XmlMapping xmlColumnPr;
    private ExtListElement extLst;

    /// <summary>
    /// No subtotal function will be considered in the totals row.
    /// </summary>
    public static final int NONE_VALUE = SubtotalFunction.parse("none");
    /**
     * One table serves both passes: indices 0 to 11 are matched against attribute names and 12 to
     * 15 against child element names. Reordering the entries shifts every case label in the
     * constructor.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
    	"id",
        "uniqueName",
        "name",
        "totalsRowFunction",
        "totalsRowLabel",
        "queryTableFieldId",
        "headerRowDxfId",
        "dataDxfId",
        "totalsRowDxfId",
        "headerRowCellStyle",
        "dataCellStyle",
        "totalsRowCellStyle",
        "calculatedColumnFormula",
        "totalsRowFormula",
        "xmlColumnPr",
        "extLst");

    public TableColumn2(XmlReader2 reader)
    {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value)
            {
                // An unmatched attribute falls through to the false return, which hands it back to
                // readAttributes. That includes the child names at indices 12 to 15.
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0:
                        columnId = parseUnsignedInt(value);
                        return true;
                    case 1:
                        uniqueName = value;
                        return true;
                    case 2:
                        name = value;
                        return true;
                    case 3:
                        totalsRowFunction = SubtotalFunction.parse(value);
                        return true;
                    case 4:
                        totalsRowLabel = value;
                        return true;
                    case 5:
                        queryTableFieldId = parseUnsignedInt(value);
                        return true;
                    case 6:
                        headerRowDxfId = parseUnsignedInt(value);
                        return true;
                    case 7:
                        dataDxfId = parseUnsignedInt(value);
                        return true;
                    case 8:
                        totalsRowDxfId = parseUnsignedInt(value);
                        return true;
                    case 9:
                        headerRowCellStyle = value;
                        return true;
                    case 10:
                        dataCellStyle = value;
                        return true;
                    case 11:
                        totalsRowCellStyle = value;
                        return true;
                }
                return false;
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // The switch reads the name from the outer reader and builds the child from it
                // too, not from childReader. The child element must therefore be current on that
                // reader when the handler runs.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 12:
                        calculatedColumnFormula = new ArrayElement(reader);
                        break;
                    case 13:
                        totalsRowFormula = new ArrayElement(reader);
                        break;
                    case 14:
                        xmlColumnPr = new XmlMapping(reader);
                        break;
                    case 15:
                        extLst = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableColumn2() {
        initDefaults();
    }

    /**
     * Both constructors call this first, so attributes read afterwards override the markers.
     */
    private void initDefaults() {
        // The subtotal function defaults to "none". writeElement leaves the attribute out for that
        // value, so a function that is not set does not round-trip as an explicit "none".
        totalsRowFunction = NONE_VALUE;
        // 0xFFFFFFFF is the "not set" marker for the four identifiers. writeElement leaves out any
        // attribute still holding it, so a column built without these values writes none of them.
        queryTableFieldId = 0xFFFFFFFFL;
        headerRowDxfId = 0xFFFFFFFFL;
        dataDxfId = 0xFFFFFFFFL;
        totalsRowDxfId = 0xFFFFFFFFL;
    }

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
        // The id is always written, and it is 0 if it was never read or set.
        writer.writeMappedAttribute("id", XmlConvert.toString(columnId));
        if (uniqueName != null) {
            writer.writeMappedAttribute("uniqueName", uniqueName);
        }

        // The name is written without a null check, unlike the optional string attributes. Callers
        // must set it, through the reader or parseLong, before writing.
        writer.writeMappedAttribute("name", this.name);
        if (totalsRowFunction != NONE_VALUE) {
            writer.writeMappedAttribute(
            		"totalsRowFunction", SubtotalFunction.toName(totalsRowFunction));
        }
        if (totalsRowLabel != null) {
            writer.writeMappedAttribute("totalsRowLabel", totalsRowLabel);
        }
        // Masking to the low 32 bits means a value set with higher bits still counts as "not set"
        // when its low 32 bits are all ones. For example, 0x1FFFFFFFF is treated the same as the
        // marker.
        if ((queryTableFieldId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute(
            		"queryTableFieldId", XmlConvert.toString(queryTableFieldId));
        }
        if ((headerRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute(
            		"headerRowDxfId", XmlConvert.toString(headerRowDxfId));
        }
        if ((dataDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("dataDxfId", XmlConvert.toString(dataDxfId));
        }
        if ((totalsRowDxfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute(
            		"totalsRowDxfId", XmlConvert.toString(totalsRowDxfId));
        }
        if (headerRowCellStyle != null) {
            writer.writeMappedAttribute("headerRowCellStyle", headerRowCellStyle);
        }
        if (dataCellStyle != null) {
            writer.writeMappedAttribute("dataCellStyle", dataCellStyle);
        }
        if (totalsRowCellStyle != null) {
            writer.writeMappedAttribute("totalsRowCellStyle", totalsRowCellStyle);
        }
        // Child elements are written after all attributes and in table order. The formulas go
        // under the "ssml" prefix whatever prefix the column itself was given.
        if (calculatedColumnFormula != null) {
            calculatedColumnFormula.write("ssml", writer, "calculatedColumnFormula");
        }
        if (totalsRowFormula != null) {
            totalsRowFormula.write("ssml", writer, "totalsRowFormula");
        }
        if (xmlColumnPr != null) {
        	xmlColumnPr.writeElement("ssml", writer, "xmlColumnPr");
        }
        if (extLst != null) {
        	extLst.writeElement("ssml", writer, "extLst");
        }
		writer.writeEndElement();
	}
	
    /**
     * Sets the unique identifier for this column
     */
    public final void setColumnId(long value) {
    	columnId = value;
    }

    /**
     * Sets the name for this column.
     */
    public final void parseLong(String value) {
    	this.name = value;
    }
 }
