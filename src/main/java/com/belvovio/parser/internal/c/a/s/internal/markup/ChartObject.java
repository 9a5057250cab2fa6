/*
 * Holds a chart's attributes and child elements, filled from an XML reader or built empty, and
 * writes them back out as one element. One NameTable serves both lookups: indices 0 to 5 are the
 * attribute names and 6 to 11 the child element names, so each switch matches only its own range.
 * Each child is parsed by its own class from the same reader. Writing hands each child to its own
 * writeContent with a fixed prefix and local name. Null fields are left out of the output, except
 * the plot area, which is always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;

/**
 * Chart Object. Attributes and child elements of a chart.
 */
public class ChartObject extends OoxmlHelper {
    /**
     * Chart Class.
     */
    private String chartClass;

    /**
     * Chart Width.
     */
    private String width;

    /**
     * Chart Height.
     */
    private String height;

    /**
     * Column Mapping.
     */
    private String columnMapping;

    /**
     * Row Mapping.
     */
    private String rowMapping;

    /**
     * Chart Style.
     */
    private String styleName;

    /**
     * Chart Title.
     */
    private CellRangeSource title;

    /**
     * Chart Subtitle.
     */
    private OdfChartCellRange subtitle;

    /**
     * Chart Footer.
     */
    private CellRangeShape footer;

    /**
     * Chart Legend.
     */
    private ChartLegend legend;

    /**
     * Plot Area.
     */
    private ChartSettings plotArea;

    /**
     * Table.
     */
    private OdfTable table;

    /**
     * Names of attributes and child elements.
     */
    private static final NameTable attributeNames = new NameTable(
        "chart:class", "svg:width", "svg:height", "chart:column-mapping", "chart:row-mapping", "chart:style-name", "title", "subtitle", "footer", "legend", "plot-area", "table");

    /**
     * Attributes are read first, then children; a name outside a switch's range makes that handler
     * return false.
     */
    public ChartObject(final wo reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        chartClass = value;
                        return true;
                    case 1:
                        width = value;
                        return true;
                    case 2:
                        height = value;
                        return true;
                    case 3:
                        columnMapping = value;
                        return true;
                    case 4:
                        rowMapping = value;
                        return true;
                    case 5:
                        styleName = value;
                        return true;
                }
                
                return false;
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(wo element) {
                // The lookup uses reader.it() rather than the element parameter, and each matched
                // child class is built from that same reader.
                switch (attributeNames.indexOf(reader.it())) {
                    case 6:
                        title = new CellRangeSource(reader);
                        break;
                    case 7:
                        subtitle = new OdfChartCellRange(reader);
                        break;
                    case 8:
                        footer = new CellRangeShape(reader);
                        break;
                    case 9:
                        legend = new ChartLegend(reader);
                        break;
                    case 10:
                        plotArea = new ChartSettings(reader);
                        break;
                    case 11:
                        table = new OdfTable(reader);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
        
    }

    /**
     * Only the plot area is created here, because writeContent calls plotArea without a null
     * check; every other field stays null and is omitted on output.
     */
    public ChartObject() {
        plotArea = new ChartSettings();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, 
        String localName) {
        
        // Attributes are written right after the start element and before any child, since an XML
        // writer must emit them before nested content.
        writer.writeStartElement(prefix, localName, null);
        
        if (chartClass != null) {
            writer.writeMappedAttribute("chart:class", chartClass);
        }
        
        if (width != null) {
            writer.writeMappedAttribute("svg:width", width);
        }
        
        if (height != null) {
            writer.writeMappedAttribute("svg:height", height);
        }
        
        if (columnMapping != null) {
            writer.writeMappedAttribute("chart:column-mapping", columnMapping);
        }
        
        if (rowMapping != null) {
            writer.writeMappedAttribute("chart:row-mapping", rowMapping);
        }
        
        if (styleName != null) {
            writer.writeMappedAttribute("chart:style-name", styleName);
        }
        
        // Children go out in a fixed order: title, subtitle, footer, legend, plot area, table.
        if (title != null) {
            title.writeContent("chart", writer, "title");
        }
        
        if (subtitle != null) {
            subtitle.writeContent("chart", writer, "subtitle");
        }
        
        if (footer != null) {
            footer.writeContent("chart", writer, "footer");
        }
        
        if (legend != null) {
            legend.writeContent("chart", writer, "legend");
        }
        
        // Written unconditionally; a ChartObject read from XML without a plot-area child still has
        // plotArea null at this point.
        plotArea.writeContent("chart", writer, "plot-area");
        
        if (table != null) {
            // The table child uses the "table" prefix, while the other children use "chart".
            table.writeContent("table", writer, "table");
        }
        
        writer.writeEndElement();
    }
}
