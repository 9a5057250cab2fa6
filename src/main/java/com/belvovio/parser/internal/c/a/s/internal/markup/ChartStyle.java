/*
 * Models a chart-style element in the cs namespace: it parses the element from an XmlReader2 into
 * one ShapeStyle2 per chart part, plus a BulletFont for the marker layout and an ExtensionList2,
 * and writes the same structure back. One static NameTable serves both the id attribute and the
 * child names, so the switch case numbers line up with table positions. The parsing constructor
 * fills only the parts present in the input, while the no-argument constructor pre-creates an
 * empty ShapeStyle2 for every part except dataLabelCallout. writeElement emits the parts in table
 * order and checks for null only on dataLabelCallout, dataPointMarkerLayout and extLst.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartStyle extends ElementBase {


    /**
     * A long holds any unsigned 32-bit id without going negative; both constructors start it at
     * the unset marker, and only a parsed id attribute replaces it.
     */
    private long elementId;
    /**
     * Each ShapeStyle2 field is filled from the child element of the same name when parsing, or
     * with an empty ShapeStyle2 by the no-argument constructor.
     */
    private ShapeStyle2 axisTitle;
    private ShapeStyle2 categoryAxis;
    private ShapeStyle2 chartArea;
    private ShapeStyle2 dataLabel;
    /**
     * The one ShapeStyle2 the no-argument constructor leaves null, which is why writeElement
     * checks it before writing.
     */
    private ShapeStyle2 dataLabelCallout;
    private ShapeStyle2 dataPoint;
    private ShapeStyle2 dataPoint3D;
    private ShapeStyle2 dataPointLine;
    private ShapeStyle2 dataPointMarker;
    /**
     * Typed BulletFont rather than ShapeStyle2; it stays null unless a dataPointMarkerLayout child
     * was parsed and is written only when set.
     */
    private BulletFont dataPointMarkerLayout;
    private ShapeStyle2 dataPointWireframe;
    private ShapeStyle2 dataTable;
    private ShapeStyle2 downBar;
    private ShapeStyle2 dropLine;
    private ShapeStyle2 errorBar;
    private ShapeStyle2 floor;
    private ShapeStyle2 gridlineMajor;
    private ShapeStyle2 gridlineMinor;
    private ShapeStyle2 hiLoLine;
    private ShapeStyle2 leaderLine;
    private ShapeStyle2 legend;
    private ShapeStyle2 plotArea;
    private ShapeStyle2 plotArea3D;
    private ShapeStyle2 seriesAxis;
    private ShapeStyle2 seriesLine;
    private ShapeStyle2 title;
    private ShapeStyle2 trendline;
    private ShapeStyle2 trendlineLabel;
    private ShapeStyle2 upBar;
    private ShapeStyle2 valueAxis;
    private ShapeStyle2 wall;
    /**
     * Null unless an extLst child was parsed.
     */
    private ExtensionList2 extLst;
    /**
     * Index 0 is the id attribute and indexes 1 to 32 are child elements, in the same order
     * writeElement uses; inserting or reordering a name shifts every later case number, so this
     * table and both switches must change together.
     */
    private static final NameTable elementNames = new NameTable(
            "id",
            "axisTitle",
            "categoryAxis",
            "chartArea",
            "dataLabel",
            "dataLabelCallout",
            "dataPoint",
            "dataPoint3D",
            "dataPointLine",
            "dataPointMarker",
            "dataPointMarkerLayout",
            "dataPointWireframe",
            "dataTable",
            "downBar",
            "dropLine",
            "errorBar",
            "floor",
            "gridlineMajor",
            "gridlineMinor",
            "hiLoLine",
            "leaderLine",
            "legend",
            "plotArea",
            "plotArea3D",
            "seriesAxis",
            "seriesLine",
            "title",
            "trendline",
            "trendlineLabel",
            "upBar",
            "valueAxis",
            "wall",
            "extLst");

    /**
     * Reads attributes first, then children, each child replacing the field for its name. Parts
     * whose child is absent stay null, which matters because writeElement writes most parts
     * without a null check.
     */
    public ChartStyle(XmlReader2 reader) {
        // The marker must be in place before attributes are read so that an element without an id
        // keeps it.
        this.clearId();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Only id is accepted as an attribute; any other name, including a child name such
                // as axisTitle, falls to default and returns false, leaving it to readAttributes.
                switch (ChartStyle.elementNames.indexOf(localName)) {
                    case 0:
                        ChartStyle.this.elementId = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Captured so the anonymous handler can assign this instance's private fields.
        final ChartStyle style = this;
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Matching uses the local name of the current node; index 0 and unknown names
                // reach default and return false, so they are not stored. A repeated child name
                // overwrites the earlier object, so the last occurrence wins.
                switch (ChartStyle.elementNames.indexOf(reader.getLocalName())) {
                    case 1:
                        style.axisTitle = new ShapeStyle2(reader);
                        break;
                    case 2:
                        style.categoryAxis = new ShapeStyle2(reader);
                        break;
                    case 3:
                        style.chartArea = new ShapeStyle2(reader);
                        break;
                    case 4:
                        style.dataLabel = new ShapeStyle2(reader);
                        break;
                    case 5:
                        style.dataLabelCallout = new ShapeStyle2(reader);
                        break;
                    case 6:
                        style.dataPoint = new ShapeStyle2(reader);
                        break;
                    case 7:
                        style.dataPoint3D = new ShapeStyle2(reader);
                        break;
                    case 8:
                        style.dataPointLine = new ShapeStyle2(reader);
                        break;
                    case 9:
                        style.dataPointMarker = new ShapeStyle2(reader);
                        break;
                    case 10:
                        // The only child parsed as BulletFont; every other part except extLst is a
                        // ShapeStyle2.
                        style.dataPointMarkerLayout = new BulletFont(reader);
                        break;
                    case 11:
                        style.dataPointWireframe = new ShapeStyle2(reader);
                        break;
                    case 12:
                        style.dataTable = new ShapeStyle2(reader);
                        break;
                    case 13:
                        style.downBar = new ShapeStyle2(reader);
                        break;
                    case 14:
                        style.dropLine = new ShapeStyle2(reader);
                        break;
                    case 15:
                        style.errorBar = new ShapeStyle2(reader);
                        break;
                    case 16:
                        style.floor = new ShapeStyle2(reader);
                        break;
                    case 17:
                        style.gridlineMajor = new ShapeStyle2(reader);
                        break;
                    case 18:
                        style.gridlineMinor = new ShapeStyle2(reader);
                        break;
                    case 19:
                        style.hiLoLine = new ShapeStyle2(reader);
                        break;
                    case 20:
                        style.leaderLine = new ShapeStyle2(reader);
                        break;
                    case 21:
                        style.legend = new ShapeStyle2(reader);
                        break;
                    case 22:
                        style.plotArea = new ShapeStyle2(reader);
                        break;
                    case 23:
                        style.plotArea3D = new ShapeStyle2(reader);
                        break;
                    case 24:
                        style.seriesAxis = new ShapeStyle2(reader);
                        break;
                    case 25:
                        style.seriesLine = new ShapeStyle2(reader);
                        break;
                    case 26:
                        style.title = new ShapeStyle2(reader);
                        break;
                    case 27:
                        style.trendline = new ShapeStyle2(reader);
                        break;
                    case 28:
                        style.trendlineLabel = new ShapeStyle2(reader);
                        break;
                    case 29:
                        style.upBar = new ShapeStyle2(reader);
                        break;
                    case 30:
                        style.valueAxis = new ShapeStyle2(reader);
                        break;
                    case 31:
                        style.wall = new ShapeStyle2(reader);
                        break;
                    case 32:
                        // Parsed as ExtensionList2 and kept whole for writing back.
                        style.extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }
                // True is returned for every recognised child and false only from default.
                return true;
            }
        });
    }

    /**
     * Builds an instance ready to write: every part that writeElement writes unconditionally gets
     * an empty ShapeStyle2, and the three optional parts stay null so they are omitted.
     */
    public ChartStyle() {
        this.clearId();
        this.axisTitle = new ShapeStyle2();
        this.categoryAxis = new ShapeStyle2();
        this.chartArea = new ShapeStyle2();
        this.dataLabel = new ShapeStyle2();
        this.dataPoint = new ShapeStyle2();
        this.dataPoint3D = new ShapeStyle2();
        this.dataPointLine = new ShapeStyle2();
        this.dataPointMarker = new ShapeStyle2();
        this.dataPointWireframe = new ShapeStyle2();
        this.dataTable = new ShapeStyle2();
        this.downBar = new ShapeStyle2();
        this.dropLine = new ShapeStyle2();
        this.errorBar = new ShapeStyle2();
        this.floor = new ShapeStyle2();
        this.gridlineMajor = new ShapeStyle2();
        this.gridlineMinor = new ShapeStyle2();
        this.hiLoLine = new ShapeStyle2();
        this.leaderLine = new ShapeStyle2();
        this.legend = new ShapeStyle2();
        this.plotArea = new ShapeStyle2();
        this.plotArea3D = new ShapeStyle2();
        this.seriesAxis = new ShapeStyle2();
        this.seriesLine = new ShapeStyle2();
        this.title = new ShapeStyle2();
        this.trendline = new ShapeStyle2();
        this.trendlineLabel = new ShapeStyle2();
        this.upBar = new ShapeStyle2();
        this.valueAxis = new ShapeStyle2();
        this.wall = new ShapeStyle2();
    }

    // 0xFFFFFFFF marks an unset id
    private void clearId() {
        this.elementId = 0xFFFFFFFFL;
    }

    /**
     * The prefix argument is not used: the element always goes out under cs with the fixed
     * chart-style namespace, and each child is written with cs and its fixed local name, so output
     * names do not depend on how the element was read.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement("cs", localName, "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
        // The a and r prefixes are declared only when the writer has no prefix in scope for their
        // namespaces, so a chart style nested under an element that already declared them does not
        // repeat the declarations.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeAttributeString("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeAttributeString("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // The mask keeps the low 32 bits before comparing, so an id whose low 32 bits are all
        // ones, such as the marker 4294967295, suppresses the attribute, while an id of 0 or 12 is
        // written.
        if ((this.elementId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("id", XmlConvert.fromUInt32(this.elementId));
        }
        // From here the calls follow indexes 1 to 32 of the name table; every part written without
        // a null check must be non-null, which holds after the no-argument constructor but for a
        // parsed instance only when that child was present in the input.
        this.axisTitle.writeElement("cs", writer, "axisTitle");
        this.categoryAxis.writeElement("cs", writer, "categoryAxis");
        this.chartArea.writeElement("cs", writer, "chartArea");
        this.dataLabel.writeElement("cs", writer, "dataLabel");
        // dataLabelCallout, dataPointMarkerLayout and extLst are the only parts written
        // conditionally, matching the fields the no-argument constructor leaves null.
        if (this.dataLabelCallout != null) {
            this.dataLabelCallout.writeElement("cs", writer, "dataLabelCallout");
        }
        this.dataPoint.writeElement("cs", writer, "dataPoint");
        this.dataPoint3D.writeElement("cs", writer, "dataPoint3D");
        this.dataPointLine.writeElement("cs", writer, "dataPointLine");
        this.dataPointMarker.writeElement("cs", writer, "dataPointMarker");
        if (this.dataPointMarkerLayout != null) {
            this.dataPointMarkerLayout.writeElement("cs", writer, "dataPointMarkerLayout");
        }
        this.dataPointWireframe.writeElement("cs", writer, "dataPointWireframe");
        this.dataTable.writeElement("cs", writer, "dataTable");
        this.downBar.writeElement("cs", writer, "downBar");
        this.dropLine.writeElement("cs", writer, "dropLine");
        this.errorBar.writeElement("cs", writer, "errorBar");
        this.floor.writeElement("cs", writer, "floor");
        this.gridlineMajor.writeElement("cs", writer, "gridlineMajor");
        this.gridlineMinor.writeElement("cs", writer, "gridlineMinor");
        this.hiLoLine.writeElement("cs", writer, "hiLoLine");
        this.leaderLine.writeElement("cs", writer, "leaderLine");
        this.legend.writeElement("cs", writer, "legend");
        this.plotArea.writeElement("cs", writer, "plotArea");
        this.plotArea3D.writeElement("cs", writer, "plotArea3D");
        this.seriesAxis.writeElement("cs", writer, "seriesAxis");
        this.seriesLine.writeElement("cs", writer, "seriesLine");
        this.title.writeElement("cs", writer, "title");
        this.trendline.writeElement("cs", writer, "trendline");
        this.trendlineLabel.writeElement("cs", writer, "trendlineLabel");
        this.upBar.writeElement("cs", writer, "upBar");
        this.valueAxis.writeElement("cs", writer, "valueAxis");
        this.wall.writeElement("cs", writer, "wall");
        if (this.extLst != null) {
            this.extLst.writeElement("cs", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Getters return the stored objects themselves, so a caller edits this style in place; on a
     * parsed instance a getter returns null for a part absent from the input.
     */
    public final ShapeStyle2 getAxisTitle() {
        return this.axisTitle;
    }

    public final ShapeStyle2 getCategoryAxis() {
        return this.categoryAxis;
    }

    public final ShapeStyle2 getChartArea() {
        return this.chartArea;
    }

    public final ShapeStyle2 getDataLabel() {
        return this.dataLabel;
    }

    public final ShapeStyle2 getDataLabelCallout() {
        return this.dataLabelCallout;
    }

    public final ShapeStyle2 getDataPoint() {
        return this.dataPoint;
    }

    public final ShapeStyle2 getDataPoint3D() {
        return this.dataPoint3D;
    }

    public final ShapeStyle2 getDataPointLine() {
        return this.dataPointLine;
    }

    public final ShapeStyle2 getDataPointMarker() {
        return this.dataPointMarker;
    }

    public final ShapeStyle2 getDataPointWireframe() {
        return this.dataPointWireframe;
    }

    public final ShapeStyle2 getDataTable() {
        return this.dataTable;
    }

    public final ShapeStyle2 getDownBar() {
        return this.downBar;
    }

    public final ShapeStyle2 getDropLine() {
        return this.dropLine;
    }

    public final ShapeStyle2 getErrorBar() {
        return this.errorBar;
    }

    public final ShapeStyle2 getFloor() {
        return this.floor;
    }

    public final ShapeStyle2 getGridlineMajor() {
        return this.gridlineMajor;
    }

    public final ShapeStyle2 getGridlineMinor() {
        return this.gridlineMinor;
    }

    public final ShapeStyle2 getHiLoLine() {
        return this.hiLoLine;
    }

    public final ShapeStyle2 getLeaderLine() {
        return this.leaderLine;
    }

    public final ShapeStyle2 getLegend() {
        return this.legend;
    }

    public final ShapeStyle2 getPlotArea() {
        return this.plotArea;
    }

    public final ShapeStyle2 getPlotArea3D() {
        return this.plotArea3D;
    }

    public final ShapeStyle2 getSeriesAxis() {
        return this.seriesAxis;
    }

    public final ShapeStyle2 getSeriesLine() {
        return this.seriesLine;
    }

    public final ShapeStyle2 getTitle() {
        return this.title;
    }

    public final ShapeStyle2 getTrendline() {
        return this.trendline;
    }

    public final ShapeStyle2 getTrendlineLabel() {
        return this.trendlineLabel;
    }

    public final ShapeStyle2 getUpBar() {
        return this.upBar;
    }

    public final ShapeStyle2 getValueAxis() {
        return this.valueAxis;
    }

    public final ShapeStyle2 getWall() {
        return this.wall;
    }
}
