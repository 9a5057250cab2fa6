/*
 * Serialises pieces of a document to markup: chart-type elements and their options, diagram
 * drawing trees, graphic frames, the people part, the task-pane part and an RTF font table, plus a
 * theme-font name lookup and stream format detection. The writers are static and push output
 * through the StyleWriter or RtfWriter held by the context they receive, so calls must come in the
 * order the elements should appear. Methods that create a part bracket it with createPart,
 * startPart and endPart on that context. writePicFrame leaves its frame element open for later
 * writes to fill and close.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.words.internal.CharsetHelper;
import com.belvovio.parser.internal.chart.render.words.internal.DocumentStream;
import com.belvovio.parser.internal.chart.render.words.internal.ExtensionList;
import com.belvovio.parser.internal.chart.render.words.internal.FileFormatReader;
import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.words.internal.FormatStreamReader;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.words.ref.Ref;

import java.util.Iterator;

/**
 * Holds static writers, with average as its one instance method, which implements the PartWriter
 * contract.
 */
class DocumentPartWriter2 implements PartWriter
{
    /**
     * Sets the border's noShade flag when either of two independent tests passes: all four border
     * colours equal the background colour, or all four border styles carry the SOLID keyword. A
     * missing property makes its test fail. The flag is only ever set to true here, never cleared.
     * For example, a background and four borders of the same colour set it even when the border
     * styles are dashed.
     */
    static void applyBorderNoShade(ShapeStyles style, Shape shape) {
        StyleProperty bg = style.getProperty("background-color");
        StyleProperty topBorder = style.getProperty("border-top-color");
        StyleProperty rightBorder = style.getProperty("border-right-color");
        StyleProperty bottomBorder = style.getProperty("border-bottom-color");
        StyleProperty leftBorder = style.getProperty("border-left-color");
        if (bg != null && topBorder != null && rightBorder != null && bottomBorder != null && leftBorder != null) {
            if (bg.getValue().isEqualTo(topBorder.getValue()) && bg.getValue().isEqualTo(rightBorder.getValue())
                    && bg.getValue().isEqualTo(bottomBorder.getValue()) && bg.getValue().isEqualTo(leftBorder.getValue())) {
                shape.getFormat().getBorder().setNoShade(true);
            }
        }
        // The four border variables are reused for the style properties, because the colour test
        // above is already complete.
        topBorder = style.getProperty("border-top-style");
        rightBorder = style.getProperty("border-right-style");
        bottomBorder = style.getProperty("border-bottom-style");
        leftBorder = style.getProperty("border-left-style");
        if (topBorder != null && topBorder.getValue().hasKeyword(CssKeyword.SOLID) && rightBorder != null
                && rightBorder.getValue().hasKeyword(CssKeyword.SOLID) && bottomBorder != null
                && bottomBorder.getValue().hasKeyword(CssKeyword.SOLID) && leftBorder != null && leftBorder.getValue().hasKeyword(CssKeyword.SOLID)) {
            shape.getFormat().getBorder().setNoShade(true);
        }
    }

    /**
     * Adds the two values and divides the sum by den, so (2, 4, 2) gives 3.0. A den of zero yields
     * infinity or NaN by double arithmetic, not an exception.
     */
    @Override
    public double average(double _this, double value, double den)
    {
        double result = _this + value;
        result = result / den;
        return result;
    }

    /**
     * Wraps the chart options in an element named for the chart type. The start and end tags use
     * the same computed name, so the two always match.
     */
    static void writeChart(ChartContext2 context, OoxmlContext writeContext, boolean strictCompliance)  throws Exception {
        final String name = chartElementName(context.getChartType(), strictCompliance);
        writeContext.getStyleWriter().writeStartElement(name);
        writeChartOptions(context, writeContext, strictCompliance);
        writeContext.getStyleWriter().writeEndElement(name);
    }

    /**
     * Maps chart type codes 0 to 15 to chart element local names and lets ChartWriterHelper
     * qualify each one according to strictCompliance. For example, 10 yields the qualified
     * barChart name. Any other code falls through the switch and throws IllegalArgumentException.
     */
    private static String chartElementName(int chartType, boolean strictCompliance) {
        switch (chartType) {
            case 0 :
                return ChartWriterHelper.qualifyChartName("areaChart", strictCompliance);
            case 1 :
                return ChartWriterHelper.qualifyChartName("area3DChart", strictCompliance); 
            case 2 :
                return ChartWriterHelper.qualifyChartName("lineChart", strictCompliance);
            case 3 :
                return ChartWriterHelper.qualifyChartName("line3DChart", strictCompliance);
            case 4 :
                return ChartWriterHelper.qualifyChartName("stockChart", strictCompliance);
            case 5 :
                return ChartWriterHelper.qualifyChartName("radarChart", strictCompliance);
            case 6 :
                return ChartWriterHelper.qualifyChartName("scatterChart", strictCompliance);
            case 7 :
                return ChartWriterHelper.qualifyChartName("pieChart", strictCompliance);
            case 8 :
                return ChartWriterHelper.qualifyChartName("pie3DChart", strictCompliance);
            case 9 :
                return ChartWriterHelper.qualifyChartName("doughnutChart", strictCompliance);
            case 10 :
                return ChartWriterHelper.qualifyChartName("barChart", strictCompliance);
            case 11 :
                return ChartWriterHelper.qualifyChartName("bar3DChart", strictCompliance);
            case 12 :
                return ChartWriterHelper.qualifyChartName("ofPieChart", strictCompliance);
            case 13 :
                return ChartWriterHelper.qualifyChartName("surfaceChart", strictCompliance);
            case 14 :
                return ChartWriterHelper.qualifyChartName("surface3DChart", strictCompliance);
            case 15 :
                return ChartWriterHelper.qualifyChartName("bubbleChart", strictCompliance);
        }
        throw new IllegalArgumentException("Unexpected Dml chart type");
    }

    /**
     * Reads chart properties by integer key and emits one child element for each key that has a
     * value; absent keys write nothing. The order of the statements sets the order of the elements
     * in the output, so moving a block moves its element. Keys that hold enumerated codes are
     * unboxed as Integer and mapped through ChartEnumConverter. Plain values are passed to the
     * writer as they are.
     */
    private static void writeChartOptions(ChartContext2 context, OoxmlContext writeContext, boolean strictCompliance)  throws Exception {
        final StyleWriter writer = writeContext.getStyleWriter();
        final ChartProperties options = context.getProperties();
        Object value;
        if ((value = options.getValue(15)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("barDir", strictCompliance), "val", ChartEnumConverter.toBarDirection(((Integer)value).intValue()));
        }
        if ((value = options.getValue(28)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("ofPieType", strictCompliance), "val", ChartEnumConverter.toOfPieType(((Integer)value).intValue()));
        }
        if ((value = options.getValue(32)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("radarStyle", strictCompliance), "val", ChartEnumConverter.toRadarStyle(((Integer)value).intValue()));
        }
        if ((value = options.getValue(33)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("scatterStyle", strictCompliance), "val", ChartEnumConverter.toScatterStyle(((Integer)value).intValue()));
        }
        if ((value = options.getValue(35)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("wireframe", strictCompliance), "val", value);
        }
        if ((value = options.getValue(12)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("grouping", strictCompliance), "val", ChartEnumConverter.toGrouping(((Integer)value).intValue()));
        }
        if ((value = options.getValue(14)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("varyColors", strictCompliance), "val", value);
        }
        // Only the presence of key 13 is tested. The chart is then written by OfficeXmlWriter from
        // the context, not from the stored value.
        if ((value = options.getValue(13)) != null) {
            OfficeXmlWriter.writeChart(context, writeContext);
        }
        if ((value = options.getValue(3)) != null) {
            ChartWriterHelper.writeDataLabels((ChartDataLabelCollection) value, writeContext, strictCompliance);
        }
        // The line collections at keys 4 and 6 each pair with a boolean from keys 5 and 7, which
        // is passed on to writeChartLines. Each flag is read and unboxed before the null check on
        // its lines, so it is read even when no lines are written.
        Object lines = options.getValue(4);
        boolean flag = (Boolean)options.getBoolean(5);
        if (lines != null) {
            ChartWriterHelper.writeChartLines(ChartWriterHelper.qualifyChartName("dropLines", strictCompliance), (ChartLines) lines, writeContext, flag, strictCompliance);
        }
        lines = options.getValue(6);
        flag = (Boolean)options.getBoolean(7);
        if (lines != null) {
            ChartWriterHelper.writeChartLines(ChartWriterHelper.qualifyChartName("hiLowLines", strictCompliance), (ChartLines) lines, writeContext, flag, strictCompliance);
        }
        // Gap width, gap depth, overlap and the split and size values are written raw, so the
        // stored object's form is what appears in the val attribute.
        if ((value = options.getValue(11)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("gapWidth", strictCompliance), "val", value);
        }
        if ((value = options.getValue(10)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("gapDepth", strictCompliance), "val", value);
        }
        if ((value = options.getValue(16)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("shape", strictCompliance), "val", ChartEnumConverter.toShape(((Integer)value).intValue()));
        }
        if ((value = options.getValue(17)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("overlap", strictCompliance), "val", value);
        }
        if ((value = options.getValue(31)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("splitType", strictCompliance), "val", ChartEnumConverter.toSplitType(((Integer)value).intValue()));
        }
        if ((value = options.getValue(30)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("splitPos", strictCompliance), "val", value);
        }
        if ((value = options.getValue(27)) != null) {
            ChartWriterHelper.writeSplitData((int[])value, writer, strictCompliance);
        }
        if ((value = options.getValue(29)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("secondPieSize", strictCompliance), "val", value);
        }
        // Series lines pair key 8 with the boolean at key 9, and that boolean is read only when
        // key 8 has a value.
        if ((value = options.getValue(8)) != null) {
            ChartWriterHelper.writeChartLines(ChartWriterHelper.qualifyChartName("serLines", strictCompliance), (ChartLines) value, writeContext, ((Boolean)options.getBoolean(9)).booleanValue(), strictCompliance);
        }
        if ((value = options.getValue(18)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("bubble3D", strictCompliance), "val", value);
        }
        if ((value = options.getValue(19)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("bubbleScale", strictCompliance), "val", value);
        }
        if ((value = options.getValue(20)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("showNegBubbles", strictCompliance), "val", value);
        }
        if ((value = options.getValue(21)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("sizeRepresents", strictCompliance), "val", ChartEnumConverter.toSizeRepresents(((Integer)value).intValue()));
        }
        if ((value = options.getValue(22)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("firstSliceAng", strictCompliance), "val", value);
        }
        if ((value = options.getValue(23)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("holeSize", strictCompliance), "val", value);
        }
        if ((value = options.getValue(26)) != null) {
            ChartWriterHelper.writeMarkers((ChartMarkerWriter) value, writeContext, strictCompliance);
        }
        if ((value = options.getValue(24)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("marker", strictCompliance), "val", value);
        }
        if ((value = options.getValue(25)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("smooth", strictCompliance), "val", value);
        }
        if ((value = options.getValue(34)) != null) {
            ChartWriterHelper.writeAxes((ChartAxesWriter) value, writeContext, strictCompliance);
        }
        // Keys 0, 1 and 2 each produce a separate axId element, written in that order after the
        // axes.
        if ((value = options.getValue(0)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("axId", strictCompliance), "val", value);
        }
        if ((value = options.getValue(1)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("axId", strictCompliance), "val", value);
        }
        if ((value = options.getValue(2)) != null) {
            writer.writeEmptyElement(ChartWriterHelper.qualifyChartName("axId", strictCompliance), "val", value);
        }
        // The extension list comes last and is written under the chart namespace that
        // strictCompliance selects.
        if ((value = options.getValue(36)) != null) {
            ExtensionListWriter.write(ChartWriterHelper.getChartNamespace(strictCompliance), (ExtensionList) value, writeContext);
        }
    }

    /**
     * A compliance value of 2 is treated as strict and selects the namespace URIs declared on the
     * root. The whole shape tree is then written as a dsp:spTree group inside dsp:drawing.
     */
    static void writeDrawing(ShapeBase shape, OoxmlContext context) throws Exception {
        StyleWriter writer = context.getStyleWriter();
        boolean isStrict = (context.getCompliance() == 2);

        writer.writeStartRoot("dsp:drawing");
        writer.writeAttribute("xmlns:dgm", NamespaceUri.getUri(8, isStrict));
        writer.writeAttribute("xmlns:dsp", NamespaceUri.getUri(24, isStrict));
        writer.writeAttribute("xmlns:a", NamespaceUri.getUri(6, isStrict));

        writeGroupShape("dsp:spTree", shape, context);

        writer.writeEndRoot();
    }

    /**
     * Emits a dsp:sp element whose modelId comes from the shape, then writes its geometry, shape
     * properties and style in that fixed order. Text body properties and the text transform are
     * written only when a text body exists, so a shape without text produces no txBody or txXfrm.
     */
    private static void writeDrawingShape(DrawingShape shape, OoxmlContext context) throws Exception {
        StyleWriter writer;
        (writer = context.getStyleWriter()).writeStartElement("dsp:sp");
        writer.writeAttribute("modelId", AttributeParser.formatId(shape.getModelId()));

        GeometryUtils.writeGeometry("dsp", (DrawingShapeBase) shape, context);

        GeometryUtils.writeGeometry("dsp", (ShapeProps) shape, context);

        ChartWriterHelper.writeShapeStyle("dsp", shape.getStyles(), context);

        if (shape.getTextBody() != null) {
            GeometryUtils.writeGeometry("dsp:txBody", shape.getTextBody().getBodyProperties(), context);

            GeometryUtils.writeGeometry("dsp:txXfrm", shape.getTextBody().getTransform(), context);
        }

        writer.writeEndElement("dsp:sp");
    }

    /**
     * Writes a group element with its properties, then walks its children. Type 0 children become
     * dsp:sp shapes, and type 3 children become nested dsp:grpSp groups through a recursive call,
     * so nesting depth follows the group tree. Children of any other type are skipped without
     * output. Each child is cast to Shape, so the child list must hold only shapes.
     */
    private static void writeGroupShape(String name, ShapeBase shape, OoxmlContext context) throws Exception {
        StyleWriter writer;
        (writer = context.getStyleWriter()).writeStartElement(name);

        GeometryUtils.writeGeometry("dsp", shape.getProps(), context);

        GroupShapeWriter.write("dsp", (GroupShapeProps) shape.getProps(), context);

        Iterator children = shape.getChildNodes(0, false).iterator();
        while (children.hasNext()) {
            Shape s = (Shape) children.next();
            final DrawingShapeBase  props = s.getProps();
            switch (props.getType()) {
                case 0 :
                    writeDrawingShape((DrawingShape) props, context);
                    break;
                case 3 :
                    writeGroupShape("dsp:grpSp", s, context);
                    break;
            }
        }

        writer.writeEndElement(name);
    }

    /**
     * Opens a graphicFrame element under the prefix from namespacePrefix and writes the frame
     * geometry. An xfrm is added here only for frames that are not pictures. The frame element is
     * left open, so more content and a closing call must follow.
     */
    static void writePicFrame(ShapeBase shape, OoxmlContext context)  throws Exception {
        final DrawingShapeBase props = shape.getProps();
        final String prefix = namespacePrefix(context, props);

        StyleWriter writer;
        (writer = context.getStyleWriter()).writeStartElement(MessageFormatter.format("{0}:graphicFrame", prefix));

        final PicFrameShape pic = (PicFrameShape) props;
        GeometryUtils.writeGeometry(prefix, pic, context);
        if (!pic.isPicture(pic)) {
            GeometryUtils.writeGeometry(MessageFormatter.format("{0}:xfrm", prefix), pic.getXfrm(), context);
        }
    }

    /**
     * Writes the xfrm for pictures only, so pictures get it here while other frames got it in
     * writePicFrame. It then writes the frame's extension list and closes the innermost open
     * element, which can be the frame opened by writePicFrame. The props are cast to
     * PicFrameShape, so the shape must carry frame properties or a ClassCastException results.
     */
    static void writeShapeProperties(OoxmlContext context, ShapeBase shape)  throws Exception {
        if (context != null && shape != null) {
            shape.getProps();
        }

        final DrawingShapeBase props = shape.getProps();
        final PicFrameShape pic = (PicFrameShape) props;
        final String prefix = namespacePrefix(context, props);
        if (pic.isPicture(pic)) {
            GeometryUtils.writeGeometry(MessageFormatter.format("{0}:xfrm", prefix), pic.getXfrm(), context);
        }

        ExtensionListWriter.write(((PicFrameShape) (shape).getProps()).getExtensions(), context);

        context.getStyleWriter().writeEndElement();
    }

    // Pictures use the DrawingML "a" prefix; other frames use "wp" in strict mode and "wpg" otherwise.
    private static String namespacePrefix(OoxmlContext context, DrawingShapeBase props) {
        props.getType();
        final boolean ooxmlStrict = (context.getCompliance() == 2);

        final PicFrameShape pic = (PicFrameShape) props;
        return  pic.isPicture(pic) ? "a" : (ooxmlStrict ? "wp" : "wpg");
    }

    /**
     * Writes the people part only when the document has at least one person and compliance is not
     * 0; otherwise no part is created. The part is opened with startPart before any element and
     * closed with endPart after the root ends. Each person becomes one w15:person child.
     */
    static void writePeople(OoxmlContext context) throws Exception {
        DocumentBase document;
        if ((document = context.getDocument()).getPeople().getCount() == 0 || context.getCompliance() == 0) {
            return;
        }

        StyleWriter partWriter = context.createPart("people.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.people+xml", context.getPackageInfo().getPeopleRelationType());
        context.startPart(partWriter);

        partWriter.writeRootElement("w15:people");

        for (WebPerson person: document.getPeople()) {
            writePerson(person, context);
        }

        partWriter.writeEndRoot();

        context.endPart();
    }

    /**
     * Writes a person element with the author attribute and a nested presenceInfo element. That
     * element carries the formatted provider id and the user id as given. The two writeEndElement
     * calls close presenceInfo and then person.
     */
    private static void writePerson(WebPerson person, OoxmlContext context) {
        StyleWriter writer;
        (writer = context.getStyleWriter()).writeStartElement("w15:person");
        writer.writeAttribute("w15:author", person.getAuthor());

        writer.writeStartElement("w15:presenceInfo");
        writer.writeAttribute("w15:providerId", FontFamilyParser.formatProviderId(person.getProviderId()));
        writer.writeAttributeString("w15:userId", person.getUserId());
        writer.writeEndElement();

        writer.writeEndElement();
    }

    /**
     * Skips the task-pane part entirely when the document has no task panes, so an empty part is
     * never written.
     */
    static void writeWebExtensions(DocumentPartWriter writer) throws Exception
    {
        TaskPaneCollection taskPanes;
        if ((taskPanes = writer.getDocument().getWebExtensionTaskPanes()).getCount() == 0)
        {
            return;
        }

        writeTaskPanes(writer, taskPanes);
    }

    /**
     * createPart also receives an id holder that starts as null. For each pane,
     * WebExtensionRefWriter writes the pane's web extension using the part writer's current id.
     * The reference id it returns becomes the pane's r:id. All output is bracketed by startPart
     * and endPart.
     */
    private static void writeTaskPanes(DocumentPartWriter writer, TaskPaneCollection taskPanes) throws Exception
    {
        Ref id = new Ref<>(null);

        StyleWriter partWriter = writer.createPart(null, "/word/webextensions/taskpanes.xml", "application/vnd.ms-office.webextensiontaskpanes+xml", writer.getPackageInfo().getTaskPanesRelationType(), id);
        id.get();
        writer.startPart(partWriter);

        partWriter.writeStartRoot("wetp:taskpanes");
        partWriter.writeAttributeString("xmlns:wetp", "http://schemas.microsoft.com/office/webextensions/taskpanes/2010/11");

        for (TaskPane pane: taskPanes)
        {
            writeTaskPane(partWriter, pane, WebExtensionRefWriter.write(writer, partWriter.getCurrentId(), pane.getWebExtension()));
        }

        partWriter.writeEndRoot();

        writer.endPart();
    }

    /**
     * Writes one taskpane with dock state, lock, visibility, width and row attributes. It then
     * writes an empty webextensionref that declares the r prefix with URI index 0, chosen by
     * compliance, and points at refId through r:id.
     */
    private static void writeTaskPane(StyleWriter writer, TaskPane pane, String refId)
    {
        writer.writeStartElement("wetp:taskpane");
        writer.writeAttribute("dockstate", FontFamilyParser.formatDockState(pane.getDockState()));
        writer.writeBooleanAttribute("locked", pane.isLocked());
        writer.writeVisibility("visibility", pane.isVisible());
        writer.writeIntAttribute("width", pane.getWidth());
        writer.writeIndexAttribute("row", pane.getRow());

        boolean compliance = writer.getCompliance() == 2;
        writer.writeEmptyElement("wetp:webextensionref",

            "xmlns:r", NamespaceUri.getUri(0, compliance),
            "r:id", refId);

        writer.writeEndElement("wetp:taskpane");
    }

    /**
     * Writes the RTF header and a fonttbl destination with the writer set to code page 1252. Each
     * font info then gets an entry numbered by its list index, followed by an entry for each used
     * font id numbered by getFontIndex, and the group close ends the table. writeFontEntry
     * switches the writer's charset per font, so after this call the charset is that of the last
     * entry written.
     */
    static void writeFontTable(RtfContext rtfContext)  throws Exception {
        RtfWriter rtf = rtfContext.getWriter();

        rtf.writeRtfHeader();
        rtf.setCharset(ResourceHelper.getCharsetName(1252));
        rtf.writeDestination("\\fonttbl");

        final FontInfoCollection fontInfos = rtfContext.getFontInfos();
        // Entries from the font info list pass fontId 0, so each gets the family-name control word
        // for id 0.
        for (int i = 0; i < fontInfos.getCount(); ++i) {
            writeFontEntry(rtf, i, fontInfos.get(i), 0);
        }

        Iterator fontIds = rtfContext.getUsedFontIds().iterator();
        while (fontIds.hasNext()) {
            int fontId = (Integer) fontIds.next();
            writeFontEntry(rtf, rtfContext.getFontIndex(fontId), (FontInfo) rtfContext.getUsedFonts().get(fontId), fontId);
        }

        rtf.writeGroupClose();
        rtf.writeLine();
    }

    /**
     * Writes one font group in this order: the family-name control word for fontId, the \f number,
     * the family and \fcharset, pitch, panose, embedded data and an optional \falt. It ends with
     * the name, encoded in the font's own code page, and a terminator.
     */
    private static void writeFontEntry(RtfWriter rtf, int number, FontInfo font, int fontId)  throws Exception {
        rtf.writeLine();
        rtf.writeGroupOpen();

        rtf.writeControlWord(FontFamilyNames.getFamilyName(fontId));
        rtf.writeControlWordValue("\\f", number);

        writeFontFamily(rtf, font);

        // Shift-JIS fonts and fonts with non-ASCII names keep their own charset.
        int charset = 0;
        int codepage;
        // The code page is derived from the font charset, with 1252 passed to CharsetHelper as the
        // fallback, and is kept for encoding the name below. For example, an ASCII-named font
        // whose code page is 1252 writes \fcharset0, while a font with a non-ASCII name writes its
        // own charset.
        if ((codepage = CharsetHelper.getCodePage(font.getCharset(), 1252)) == 932 || !isAscii(font.getName())) {
            charset = font.getCharset();
        }
        // A charset of 2, or a font that FontMap reports as a symbol font, always writes 2,
        // overriding the value chosen above.
        rtf.writeControlWordValue("\\fcharset", font.getCharset() == 2 || FontMap.isSymbolFont(font.getName()) ? 2 : charset);

        writeFontPitch(rtf, font);
        writePanose(rtf, font);
        writeEmbeddedFonts(rtf, font);

        String name = font.getName();
        String altName = font.getAltName();
        // When the name has non-ASCII characters and the alternate name is ASCII, the alternate is
        // replaced by the name itself, so \falt repeats the non-ASCII name. Otherwise the stored
        // alternate is used if it has text.
        if (!isAscii(font.getName()) && isAscii(font.getAltName())) {
            altName = font.getName();
        }
        if (StringHelper.hasText(altName)) {
            rtf.writeStringControl("\\*\\falt", altName, 1);
        }
        // The charset switches to the font's code page just before the name, so the name is
        // encoded in that code page. The \falt above is written under whichever charset was set
        // before this point.
        rtf.setCharset(ResourceHelper.getCharsetName(codepage));

        rtf.writeTextRun(name, 3);
        rtf.writeTerminator();

        rtf.writeGroupClose();
    }

    /**
     * Returns false on the first character below space or at 128 or above, so control characters
     * also count as non-ASCII here. An empty string returns true.
     */
    private static boolean isAscii(String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (' ' > text.charAt(i) || text.charAt(i) >= 128) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps family codes 1 to 5 to roman, swiss, modern, script and decor. Any other code,
     * including 0, writes \fnil.
     */
    private static void writeFontFamily(RtfWriter writer, FontInfo font)  throws Exception {
        switch (font.getFamily()) {
            case 1:
                writer.writeControlWord("\\froman");
                return;
            case 2:
                writer.writeControlWord("\\fswiss");
                return;
            case 3:
                writer.writeControlWord("\\fmodern");
                return;
            case 4:
                writer.writeControlWord("\\fscript");
                return;
            case 5:
                writer.writeControlWord("\\fdecor");
                return;
        }

        writer.writeControlWord("\\fnil");
    }

    /**
     * Pitch 1 and 2 write \fprq1 and \fprq2. Any other pitch writes nothing, leaving the pitch
     * unstated in the entry.
     */
    private static void writeFontPitch(RtfWriter writer, FontInfo font)  throws Exception {
        switch (font.getPitch()) {
            case 1:
                writer.writeControlWord("\\fprq1");
                break;
            case 2:
                writer.writeControlWord("\\fprq2");
                break;
        }
    }

    /**
     * When panose bytes exist, they are written as hex inside an optional \*\panose destination
     * group. Null skips the group.
     */
    private static void writePanose(RtfWriter writer, FontInfo font)  throws Exception {
        if (font.getPanose() != null) {
            writer.writeDestination("\\*\\panose");
            writer.writeHexBytes(font.getPanose());
            writer.writeGroupClose();
        }
    }

    /**
     * Fonts without embedded data write no \fontemb group. For each non-null entry, the data
     * looked up by font name is written in two pieces, split at the offset from
     * NodeUtils.getDataOffset. Entries with no font data or no bytes are skipped, but the group is
     * still opened and closed.
     */
    private static void writeEmbeddedFonts(RtfWriter writer, FontInfo font)  throws Exception {
        if (!font.hasEmbeddedFonts()) {
            return;
        }

        writer.writeDestination("\\*\\fontemb");
        writer.writeControlWord("\\ftruetype");

        for (FontEntry entry: font.getEmbeddedFonts()) {
            if (entry != null) {
                FontEntry fontData = entry.getFontData(font.getName());
                if (fontData == null) {
                    continue;
                }
                byte[] dta;
                if ((dta = fontData.getData()) == null) {
                    continue;
                }

                int start = NodeUtils.getDataOffset(dta);
                writer.writeBytes(dta, 0, start);
                writer.writeBytes(dta, start, dta.length);
            }
        }

        writer.writeGroupClose();
    }

    /**
     * Names theme font values. 65536 and 131072 mark Major and Minor, and 1 to 4 name the region,
     * so combined values add the two. For example, 65536 + 3 = 65539 gives MajorEastAsia. 65535
     * (0xFFFF) and 16711680 (0xFF0000) name the region and group masks. Any value not listed
     * throws IllegalArgumentException.
     */
    static String toString(final int _this) {
        switch (_this) {
            case 65536 :
                return "Major";
            case 131072 :
                return "Minor";
            case 0 :
                return "None";
            case 1 :
                return "Ascii";
            case 2 :
                return "Bidi";
            case 3 :
                return "EastAsia";
            case 4 :
                return "HAnsi";
            case 65537 :
                return "MajorAscii";
            case 65538 :
                return "MajorBidi";
            case 65539 :
                return "MajorEastAsia";
            case 65540 :
                return "MajorHAnsi";
            case 131073 :
                return "MinorAscii";
            case 131074 :
                return "MinorBidi";
            case 131075 :
                return "MinorEastAsia";
            case 131076 :
                return "MinorHAnsi";
            case 65535 :
                return "RegionMask";
            case 16711680 :
                return "GroupMask";
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown ThemeFont value, please update ThemeFontHelper.ToString().");
    }

    /**
     * Checks that the stream is open, then asks FileFormatReader to read it. A failed read or an
     * IllegalStateException while reading returns null rather than throwing. On success the info
     * gets load format 65 and an extension looked up by format name, or the default format when
     * the name has no text.
     */
    static FileFormatInfo detectFileFormat(DocumentStream stream) throws Exception {
        stream.checkOpen();
        String formatName;
        try {
            FormatStreamReader reader = FileFormatReader.open(stream.getStream());
            if (!reader.read()) {
                return null;
            }
            formatName = reader.getContent().getFormatName();
        }
        catch (IllegalStateException e) {
            return null;
        }

        FileFormatInfo info;
        (info = new FileFormatInfo()).setLoadFormat(65);
        info.setExtension(!StringHelper.hasText(formatName) ? ResourceHelper.getDefaultFormat() : ResourceHelper.getFormatForName(formatName));

        return info;
    }
}
