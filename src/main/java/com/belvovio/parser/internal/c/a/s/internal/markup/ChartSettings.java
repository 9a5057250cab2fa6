package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 Chart Settings
*/
public class ChartSettings extends ElementBase {
    /**
     ??(OOX)X-position of the document's left edge, numerical value plus measure
    */
    private String svgX;

    /**
     ??(OOX)Y-position of the document's top edge, numerical value plus measure
    */
    private String svgY;

    /**
     ??(OOX)Width of the document, numerical value plus measure
    */
    private String svgWidth;

    /**
     ??(OOX)Height of the document, numerical value plus measure
    */
    private String svgHeight;

    /**
     ??(ODF)The name of the style of this object
    */
    private String chartStyleName;

    /**
     ??(ODF)The address identifying a rectangular cell range
    */
    private String cellRangeAddress;

    /**
     ??(ODF)Specifying if the data labels are enabled
    */
    private int dataSourceHasLabels;

    /**
     ??(ODF)Specifies the eye point of the 3d scene in the x, y and z axes. Its value is a tripple
    */
    private String vrp;

    /**
     ??(ODF)Specifies the viewing direction of the 3d scene in the x, y and z axes. Its value is a tripple
    */
    private String vpn;

    /**
     ??(ODF)Specifies the up direction of the 3d scene in the x, y and z axes. Its value is a tripple
    */
    private String vup;

    /**
     ??(ODF)Specifies the projection of the 3d scene into the 2d scene
    */
    private int projection;

    /**
     ??(ODF)The distance of the eye point to the center of the coordinate system
    */
    private String distance;

    /**
     ??(ODF)Size of the lens used for rendering a 3d scene onto the 2d view area. Its value is a positive number
    */
    private String focalLength;

    /**
     ??(ODF)The angle of the 'lighter' site of a surface of the 'virtual body'. The range is unsigned, 0 to 100.The actual slant value is expressed counter clockwise from the default direction of the source light vector, which is <-0.57735, -0.57735, 0.57735>. The direction of any one surface normal (Nx and Ny may not both be 0) is calculated by using the project/1:2:1 algorithm on the original vector components. The slant value is the angle between the rotated surface normal and the default direction of the light source.
    */
    private long shadowSlant;

    /**
     ??(ODF)The shading mode of the of 3d objects
    */
    private int shadeMode;

    /**
     ??(ODF)RGB color specification
    */
    private String ambientColor;

    /**
     ??(ODF)Specifies if lighting mode that simulates a "headlight" is turned on
    */
    private boolean lightingMode;

    /**
     ??(ODF)The transformation matrix describes how the object within a 3d sceen is transformed. The format is consisit of at least 12 numbers in the range zero to one. The first 9 numbers are building the rotation matrix the last 3 numbers are the translation vector.
    */
    private String transform;

    /**
     ??(ODF)The light sources of the 3d scene
    */
    private List<Dr3dLight> lights;

    /**
     ??(ODF)The axis descriptions
    */
    private List<ChartAxis6> axes;

    /**
     ??(ODF)The series element contains all information of the series
    */
    private List<ChartElement3> series;

    /**
     ??(ODF)The marker element of the stock chart describing the gain of values
    */
    private ChartStyleElement stockGainMarker;

    /**
     ??(ODF)The marker element describing a loss in a stock chart
    */
    private StockLossMarker stockLossMarker;

    /**
     ??(ODF)The line between drawn in the stock chart between high ,close and low value of a stock
    */
    private ChartStyleReference stockRangeLine;

    /**
     ??(ODF)The wall element describes the background of the x and y axes that is the so called wall
    */
    private ChartStyle3 wall;

    /**
     ??(ODF)The floor element of the chart
    */
    private FloorElement floor;

    /**
     * Default for dataSourceHasLabels; chart:data-source-has-labels is only written when the value
     * differs from this.
     */
    public static final int NONE = DataLabelsConverter.parseDataLabels("none");

    /**
     * Parses the attributes first, then the child elements. initFields must run before
     * readChildren because the child handler appends to the lists it creates.
     */
    public ChartSettings(final XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Cases 0 to 17 are attribute positions in ATTRIBUTE_NAMES; the child handler
                // below uses positions 18 to 25 of the same table.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                    {
                        svgX = value;
                        return true;
                    }
                    case 1:
                    {
                        svgY = value;
                        return true;
                    }
                    case 2:
                    {
                        svgWidth = value;
                        return true;
                    }
                    case 3:
                    {
                        svgHeight = value;
                        return true;
                    }
                    case 4:
                    {
                        chartStyleName = value;
                        return true;
                    }
                    case 5:
                    {
                        cellRangeAddress = value;
                        return true;
                    }
                    case 6:
                    {
                        dataSourceHasLabels = DataLabelsConverter.parseDataLabels(value);
                        return true;
                    }
                    case 7:
                    {
                        vrp = value;
                        return true;
                    }
                    case 8:
                    {
                        vpn = value;
                        return true;
                    }
                    case 9:
                    {
                        vup = value;
                        return true;
                    }
                    case 10:
                    {
                        projection = ProjectionConverter.parseProjection(value);
                        return true;
                    }
                    case 11:
                    {
                        distance = value;
                        return true;
                    }
                    case 12:
                    {
                        focalLength = value;
                        return true;
                    }
                    case 13:
                    {
                        // Stored in a long so the full unsigned 32-bit range fits; the all-ones
                        // value 4294967295 is reserved as "not set".
                        shadowSlant = parseUnsignedInt(value);
                        return true;
                    }
                    case 14:
                    {
                        shadeMode = ShadeModeConverter.parseShadeMode(value);
                        return true;
                    }
                    case 15:
                    {
                        ambientColor = value;
                        return true;
                    }
                    case 16:
                    {
                        lightingMode = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 17:
                    {
                        transform = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Child local names are looked up in the same table as the attributes, so a child
                // whose local name matched an attribute entry would give an index of 17 or less
                // and be ignored.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 18:
                    {
                        // Lights, axes and series may repeat and keep document order; the
                        // single-valued children below keep only the last occurrence.
                        Dr3dLight light = new Dr3dLight(reader);
                        lights.addItem(light);
                        return true;
                    }
                    case 19:
                    {
                        ChartAxis6 axis = new ChartAxis6(reader);
                        axes.addItem(axis);
                        return true;
                    }
                    case 20:
                    {
                        ChartElement3 s = new ChartElement3(reader);
                        series.addItem(s);
                        return true;
                    }
                    case 21:
                    {
                        stockGainMarker = new ChartStyleElement(reader);
                        return true;
                    }
                    case 22:
                    {
                        stockLossMarker = new StockLossMarker(reader);
                        return true;
                    }
                    case 23:
                    {
                        stockRangeLine = new ChartStyleReference(reader);
                        return true;
                    }
                    case 24:
                    {
                        wall = new ChartStyle3(reader);
                        return true;
                    }
                    case 25:
                    {
                        floor = new FloorElement(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds empty settings with initialised lists and the same defaults a parsed instance starts
     * from.
     */
    public ChartSettings() {
        this.initFields();
    }

    /**
     * Sets the sentinel defaults writeXml checks and creates the child lists, so adding to them
     * never meets null.
     */
    private void initFields() {
        this.dataSourceHasLabels = NONE;
        this.projection = 0;
        // 4294967295 (0xFFFFFFFF) marks shadowSlant as absent; writeXml omits dr3d:shadow-slant
        // for exactly this value.
        this.shadowSlant = 4294967295L;
        this.shadeMode = 0;
        this.lights = new List<Dr3dLight>();
        this.axes = new List<ChartAxis6>();
        this.series = new List<ChartElement3>();
    }

    /**
     * Attributes are written first, then children in a fixed order: lights, axes, series, then
     * stock markers, range line, wall and floor. Null or default-valued attributes are skipped.
     */
    @Override
    public void writeXml(String name, MarkupWriter writer, String prefix) {
        writer.writeStartElement(name, prefix, null);
        if (this.svgX != null) {
            writer.writeMappedAttribute("svg:x", this.svgX);
        }
        if (this.svgY != null) {
            writer.writeMappedAttribute("svg:y", this.svgY);
        }
        if (this.svgWidth != null) {
            writer.writeMappedAttribute("svg:width", this.svgWidth);
        }
        if (this.svgHeight != null) {
            writer.writeMappedAttribute("svg:height", this.svgHeight);
        }
        if (this.chartStyleName != null) {
            writer.writeMappedAttribute("chart:style-name", this.chartStyleName);
        }
        if (this.cellRangeAddress != null) {
            writer.writeMappedAttribute("table:cell-range-address", this.cellRangeAddress);
        }
        if (this.dataSourceHasLabels != NONE) {
            writer.writeMappedAttribute("chart:data-source-has-labels", DataLabelsConverter.formatDataLabels(this.dataSourceHasLabels));
        }
        if (this.vrp != null) {
            writer.writeMappedAttribute("dr3d:vrp", this.vrp);
        }
        if (this.vpn != null) {
            writer.writeMappedAttribute("dr3d:vpn", this.vpn);
        }
        if (this.vup != null) {
            writer.writeMappedAttribute("dr3d:vup", this.vup);
        }
        if (this.projection != 0) {
            writer.writeMappedAttribute("dr3d:projection", ProjectionConverter.formatProjection(this.projection));
        }
        if (this.distance != null) {
            writer.writeMappedAttribute("dr3d:distance", this.distance);
        }
        if (this.focalLength != null) {
            writer.writeMappedAttribute("dr3d:focal-length", this.focalLength);
        }
        // The mask keeps only the low 32 bits before the comparison, so the check matches the
        // unsigned sentinel set in initFields.
        if ((this.shadowSlant & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("dr3d:shadow-slant", XmlConvert.formatUInt32(this.shadowSlant));
        }
        if (this.shadeMode != 0) {
            writer.writeMappedAttribute("dr3d:shade-mode", ShadeModeConverter.formatShadeMode(this.shadeMode));
        }
        if (this.ambientColor != null) {
            writer.writeMappedAttribute("dr3d:ambient-color", this.ambientColor);
        }
        // Always written, so a parsed document without dr3d:lighting-mode gains
        // lighting-mode="false" when written back.
        writer.writeMappedAttribute("dr3d:lighting-mode", this.lightingMode ? "true" : "false");
        if (this.transform != null) {
            writer.writeMappedAttribute("dr3d:transform", this.transform);
        }
        {
            // The iterator is disposed in finally when it implements IDisposable, even if writing
            // a child throws.
            Iterator<Dr3dLight> light = this.lights.iterator();
            try {
                while (light.hasNext()) {
                    light.next().writeXml("dr3d", writer, "light");
                }
            } finally {
                if (ObjectCasts.isDisposable(light, IDisposable.class)) {
                    ((IDisposable) light).dispose();
                }
            }
        }
        {
            Iterator<ChartAxis6> axis = this.axes.iterator();
            try {
                while (axis.hasNext()) {
                    axis.next().writeXml("chart", writer, "axis");
                }
            } finally {
                if (ObjectCasts.isDisposable(axis, IDisposable.class)) {
                    ((IDisposable) axis).dispose();
                }
            }
        }
        {
            Iterator<ChartElement3> s = this.series.iterator();
            try {
                while (s.hasNext()) {
                    s.next().writeXml("chart", writer, "series");
                }
            } finally {
                if (ObjectCasts.isDisposable(s, IDisposable.class)) {
                    ((IDisposable) s).dispose();
                }
            }
        }
        if (this.stockGainMarker != null) {
            this.stockGainMarker.writeXml("chart", writer, "stock-gain-marker");
        }
        if (this.stockLossMarker != null) {
            this.stockLossMarker.writeXml("chart", writer, "stock-loss-marker");
        }
        if (this.stockRangeLine != null) {
            this.stockRangeLine.writeXml("chart", writer, "stock-range-line");
        }
        if (this.wall != null) {
            this.wall.writeXml("chart", writer, "wall");
        }
        if (this.floor != null) {
            this.floor.writeXml("chart", writer, "floor");
        }
        writer.writeEndElement();
    }

    /**
     * Entries 0 to 17 are attribute names and 18 to 25 are child element names; both switches
     * depend on these exact positions.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("svg:x", "svg:y", "svg:width", "svg:height", "chart:style-name", "table:cell-range-address", "chart:data-source-has-labels", "dr3d:vrp", "dr3d:vpn", "dr3d:vup", "dr3d:projection", "dr3d:distance", "dr3d:focal-length", "dr3d:shadow-slant", "dr3d:shade-mode", "dr3d:ambient-color", "dr3d:lighting-mode", "dr3d:transform", "light", "axis", "series", "stock-gain-marker", "stock-loss-marker", "stock-range-line", "wall", "floor");
}
