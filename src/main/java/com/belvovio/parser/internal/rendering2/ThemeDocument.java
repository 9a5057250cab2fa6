/*
 * Serializes a Theme model as an a:theme or a:themeOverride XML part through the context's
 * XmlWriter2, and separately parses a binary index record into an instance. On the writing side,
 * writeTheme drives the private helpers in a fixed order: color scheme, then major and minor
 * fonts, then format scheme. For a full theme it then closes themeElements, writes object
 * defaults, copies the remaining children of the source XML, and writes extensions. On the reading
 * side, the constructor must read the header before the entries, because the header moves the
 * shared stream to where the entry table starts.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlReader2;
import com.belvovio.parser.internal.chart.render.internal.XmlWriter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ThemeDocument {
    /**
     * An override gets no name attribute and no themeElements wrapper, and it omits object
     * defaults, copied source children and extensions; ending the document and flushing means the
     * part is complete when this returns.
     */
    static void writeTheme(ExtensionList2 context, Theme theme, boolean isOverride) throws Exception {
        XmlWriter2 writer = context.getWriter();

        String root = isOverride ? "a:themeOverride" : "a:theme";
        writer.writeStartDocument(true);
        writer.writeStartElement(root);
        // The namespace variant depends on whether the context's compliance is 2;
        // writeThemeElements uses the same test to decide whether copied source XML needs
        // transforming.
        writer.writeAttribute("xmlns:a", NamespaceUri.getNamespace(6, context.getCompliance() == 2));
        if (!isOverride) {
            writer.writeAttribute("name", theme.getName());
            writer.writeStartElement("a:themeElements");
        }

        writeColorScheme(writer, theme.getColors());

        writer.writeStartElement("a:fontScheme");
        writer.writeAttribute("name", theme.getFontSchemeName());
        writer.writeStartElement("a:majorFont");
        writeFontScheme(writer, theme.getMajorFonts());
        writer.writeEndElement("a:majorFont");
        writer.writeStartElement("a:minorFont");
        writeFontScheme(writer, theme.getMinorFonts());
        writer.writeEndElement("a:minorFont");
        writer.writeEndElement("a:fontScheme");

        writeFormatScheme(context, theme.getFormatScheme());

        if (!isOverride) {
            // themeElements is closed before objectDefaults so that the later parts become its
            // siblings under the root.
            writer.writeEndElement("a:themeElements");
            writeObjectDefaults(context, theme.getObjectDefaults());
            writeThemeElements(context, theme);
            ExtensionListWriter.writeExtensions(theme.getExtensions(), context);
        }
        writer.writeEndElement(root);

        writer.writeEndDocument();
        writer.flush();
    }

    private static void writeColorScheme(XmlWriter2 writer, ThemeColors themeColors) {
        writer.writeStartElement("a:clrScheme");
        writer.writeAttribute("name", themeColors.getName());
        // Keys 12 through 15 are skipped, and a key whose color is null is skipped too, so an
        // absent slot produces no element at all.
        for (int key : ThemeColors.COLOR_INDICES) {
            if (key == 14 || key == 15) {
                continue;
            }
            if (key == 12 || key == 13) {
                continue;
            }

            PointValue value = themeColors.getColor(key);
            if (value == null) {
                continue;
            }

            writer.writeStartElement("a:" + ColorNames.toString(key));
            // Only color type 0 (written as srgbClr) and 6 (written as sysClr with its last color)
            // are handled; any other type throws and aborts the write partway through the element.
            switch (value.getColorType()) {
                case 0:
                    RgbColor u = (RgbColor) value;
                    writer.writeStartElement("a:srgbClr");
                    writer.writeAttribute("val", u.getValue());
                    writer.closeElement();
                    break;
                case 6:
                    SystemColor f = (SystemColor) value;
                    writer.writeStartElement("a:sysClr");
                    writer.writeAttribute("val", f.getValue());
                    writer.writeAttribute("lastClr", f.getLastColor());
                    writer.writeEndElement("a:sysClr");
                    break;
                default:
                    throw new IllegalStateException("Unexpected color type.");
            }
            writer.writeEndElement("a:" + ColorNames.toString(key));
        }
        writer.writeEndElement("a:clrScheme");
    }

    /**
     * Writes latin, ea and cs in that order, then one a:font per script entry in the map's
     * iteration order.
     */
    private static void writeFontScheme(XmlWriter2 writer, ThemeFonts f) {
        writer.writeStartElement("a:latin");
        writer.writeAttribute("typeface", f.getLatin());
        writer.writeEndElement("a:latin");
        writer.writeStartElement("a:ea");
        writer.writeAttribute("typeface", f.getEastAsian());
        writer.writeEndElement("a:ea");
        writer.writeStartElement("a:cs");
        writer.writeAttribute("typeface", f.getComplexScript());
        writer.writeEndElement("a:cs");
        for (Map.Entry<String, ThemeFont> entry : f.getScriptFonts().entrySet()) {
            String key = entry.getKey();
            ThemeFont value = entry.getValue();
            String typeface = value.getTypeface();
            writer.writeStartElement("a:font");
            writer.writeAttribute("script", key);
            writer.writeAttribute("typeface", typeface);
            writer.writeEndElement("a:font");
        }
    }

    private static void writeFormatScheme(ExtensionList2 context, FormatScheme fmt) throws Exception {
        XmlWriter2 writer = context.getWriter();

        writer.writeStartElement("a:fmtScheme");
        // The name attribute is written only when the name is neither null nor empty.
        if (StringHelper.isNotNullOrEmpty(fmt.getName())) {
            writer.writeAttribute("name", fmt.getName());
        }

        writer.writeStartElement("a:fillStyleLst");
        // Each of the four lists is written by index from 0 to count-1; a count of zero still
        // emits the empty list element.
        for (int i = 0; i < fmt.getFillStyleCount(); i++) {
            GeometryUtils.writeFill(fmt.getFillStyle(i), context, false);
        }
        writer.writeEndElement("a:fillStyleLst");

        writer.writeStartElement("a:lnStyleLst");
        for (int i = 0; i < fmt.getLineStyleCount(); i++) {
            GeometryUtils.writeLine("a:ln", fmt.getLineStyle(i), context);
        }
        writer.writeEndElement("a:lnStyleLst");

        writer.writeStartElement("a:effectStyleLst");
        for (int i = 0; i < fmt.getEffectStyleCount(); i++) {
            writeEffectStyle(context, fmt.getEffectStyle(i));
        }
        writer.writeEndElement("a:effectStyleLst");

        writer.writeStartElement("a:bgFillStyleLst");
        for (int i = 0; i < fmt.getBackgroundFillStyleCount(); i++) {
            GeometryUtils.writeFill(fmt.getBackgroundFillStyle(i), context, false);
        }
        writer.writeEndElement("a:bgFillStyleLst");

        writer.writeEndElement("a:fmtScheme");
    }

    private static void writeEffectStyle(ExtensionList2 context, EffectStyleModel style) throws Exception {
        XmlWriter2 writer = context.getWriter();

        writer.writeStartElement("a:effectStyle");
        // Effects are always written, while scene3d and shape3d are added only when present.
        GeometryUtils.writeEffect(style.getEffects(), context, true);
        if (style.getScene3d() != null) {
            GeometryUtils.writeScene3d("a", style.getScene3d(), context, true);
        }
        if (style.getShape3d() != null) {
            GeometryUtils.writeShape3d("a", style.getShape3d(), context, true);
        }
        writer.writeEndElement("a:effectStyle");
    }

    private static void writeObjectDefaults(ExtensionList2 context, ObjectDefaults objectDef) throws Exception {
        XmlWriter2 writer = context.getWriter();
        writer.writeStartElement("a:objectDefaults");
        // A null ObjectDefaults still produces an empty a:objectDefaults element.
        if (objectDef != null) {
            writeShapeDefault(context, objectDef.getShapeDefault(), "a:spDef");
            writeShapeDefault(context, objectDef.getLineDefault(), "a:lnDef");
            writeShapeDefault(context, objectDef.getTextDefault(), "a:txDef");
        }
        writer.writeEndElement("a:objectDefaults");
    }

    /**
     * A null shape writes nothing, not even the wrapper element; otherwise each optional part is
     * written in a fixed order only when it is non-null.
     */
    private static void writeShapeDefault(ExtensionList2 context, DoubleParser shape, String element) throws Exception {
        if (shape == null) {
            return;
        }

        XmlWriter2 writer = context.getWriter();
        writer.writeStartElement(element);

        if (shape.getShapeProperties() != null) {
            GeometryUtils.writeShapeProperties("a", shape.getShapeProperties(), context);
        }

        if (shape.getBodyProperties() != null) {
            GeometryUtils.writeBodyProperties("a:bodyPr", shape.getBodyProperties(), context);
        }

        if (shape.getListStyle() != null) {
            GeometryUtils.writeListStyle(shape.getListStyle(), context);
        }

        if (shape.getStyle() != null) {
            ChartWriterHelper.writeShapeStyle("a", shape.getStyle(), context);
        }

        writer.writeEndElement(element);
    }

    // Copies the remaining children of the source theme XML, skipping the parts written above.
    private static void writeThemeElements(ExtensionList2 context, Theme model) throws Exception {
        XmlWriter2 writer = context.getWriter();

        // The source stream is rewound so that the new reader starts at the root element, whatever
        // position earlier reads left it at.
        model.getSourceXml().getStream().setPosition(0L);
        XmlReader2 reader = new XmlReader2(model.getSourceXml().getStream());
        // n1 records whether the source uses the variant-true namespace, and n2 records whether
        // the output does; a transform is created only when they disagree, so matching documents
        // are copied without one.
        boolean n1 = MessageFormatter.areEqual(reader.getNamespaceURI(), NamespaceUri.getNamespace(6, true));
        boolean n2 = context.getCompliance() == 2;

        ThemeElementFilter transform = null;
        if (n1 != n2) {
            transform = new ThemeElementFilter(n2);
        }

        String rootName = reader.getLocalName();

        reader.readStartElement(rootName);
        while (!reader.isEndElement(rootName)) {
            String name = reader.getLocalName();
            // Each child's outer XML is read before the name test, so skipped children are still
            // consumed and the loop advances toward the root's end.
            String value = reader.readOuterXml(transform, null);

            if ("themeElements".equals(name) ||
                    "objectDefaults".equals(name) ||
                    "extLst".equals(name))
                continue;

            writer.writeRaw(value, true);
        }
    }

    private ThemeEntry[] entries;
    private int version;
    private int count;

    /**
     * The header must be read first, because readHeader leaves the stream at the entry table.
     */
    ThemeDocument(BinaryReader reader) throws Exception {
        readHeader(reader);
        readEntries(reader);
    }

    int getVersion() {
        return version;
    }

    int getCount() {
        return count;
    }

    ThemeEntry[] getEntries() {
        return entries;
    }

    private void readHeader(BinaryReader reader) throws Exception {
        // "INDX" signature
        reader.expectSignature((int) 0x494E4458);
        int recordSize = reader.readUInt32();
        reader.skip(16);
        this.version = reader.readInt32();
        reader.skip(28);
        // Masking treats recordSize as unsigned, so a stored -1 becomes position 4294967295 rather
        // than a negative offset; the entry table is read from that absolute position.
        reader.getStream().setPosition(0xFFFFFFFFL & recordSize);
    }

    private void readEntries(BinaryReader reader) throws Exception {
        // "TAGX" signature
        reader.expectSignature((int) 0x54414758);
        int recordSize = reader.readInt32();
        this.count = reader.readInt32();
        // Twelve bytes are removed and the rest is split into 4-byte units; for example, 44 gives
        // 8 entries. Java integer division truncates, so sizes 9 to 11 give 0 entries, and only
        // sizes below 9 throw.
        int size = (recordSize - 4 * 3) / 4;
        if (size < 0) {
            throw new IllegalStateException("Invalid record size.");
        }
        List<ThemeEntry> list = new ArrayList<ThemeEntry>();
        for (int i = 0; i < size; i++) {
            list.add(new ThemeEntry(reader));
        }
        // count comes from the record itself and is not compared with the number of entries read.
        this.entries = list.toArray(new ThemeEntry[0]);
    }
}
