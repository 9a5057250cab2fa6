/*
 * Writes a list of extension entries as an extLst element. The public entry points settle the
 * element prefix and an optional namespace declaration. Each non-null entry's URI is then looked
 * up in a fixed index and sent to a dedicated writer, and unrecognised URIs fall back to writing
 * the entry's own serialized XML. Every writer emits through the context's one shared StyleWriter,
 * so each must open and close its elements in strict nesting order inside the surrounding extLst.
 * Three of the dedicated writers also fall back to the raw path when their typed payload is
 * absent, and the raw path rewrites image relationship ids through the context's image registry.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;
import java.util.Map;

final class ExtensionListWriter
{
    /**
     * An entry's position in this index selects its case in writeExtensionsWithNamespace, so the
     * twelve entries and the cases 0 to 11 must stay in step. Reordering or inserting an entry
     * silently changes which writer each URI reaches. Any URI whose index matches none of the
     * cases goes to the raw default.
     */
    private static final com.belvovio.parser.internal.chart.render.internal.NameIndex SUPPORTED_URIS = new com.belvovio.parser.internal.chart.render.internal.NameIndex(
    "{E40237B7-FDA0-4F09-8148-C483321AD2D9}",
    "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}",
    "{28A0092B-C50C-407E-A947-70E740481C1C}",
    "{91240B29-F687-4F45-9708-019B960494DF}",
    "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}",
    "{02D57815-91ED-43cb-92C2-25804820EDAC}",
    "{C3380CC4-5D6E-409C-BE32-E72D297353CC}",
    "{C809E66F-F1BF-436E-b5F7-EEA9579F0CBA}",
    "http://schemas.microsoft.com/office/drawing/2008/diagram",
    "{96DAC541-7B7A-43D3-8B79-37D633B846F1}",
    "{C183D7F6-B498-43B3-948B-1728B52AA6E4}",
    "{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}"
    );

    /**
     * Uses the "a" prefix and writes no xmlns declaration, so the enclosing element written by the
     * caller must already bind "a".
     */
    static void writeExtensions(
            com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<Extension> extensions,
            OoxmlContext context)
            throws Exception
    {
        writeExtensionsWithNamespace(
            "a",
            null,
            extensions,
            context);
    }

    /**
     * Same as writeExtensions but with a prefix chosen by the caller; for example "c" yields
     * c:extLst, and still no namespace declaration is written.
     */
    static void writeExtensionsWithPrefix(
            String prefix,
            com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<Extension> extensions,
            OoxmlContext context)
            throws Exception
    {
        writeExtensionsWithNamespace(
            prefix,
            null,
            extensions,
            context);
    }
    
    /**
     * Writes nothing at all for a null or empty list, so an empty extLst element never appears.
     * The prefix names the extLst tag and, when namespaceUri is non-empty, its xmlns declaration.
     * Some entry writers reuse this prefix for their ext element, while others always write a:ext.
     */
    static void writeExtensionsWithNamespace(
            String prefix,
            String namespaceUri,
            com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<Extension> extensions,
            OoxmlContext context)
            throws Exception
    {
        if ((extensions != null) && (extensions.getCount() != 0))
        {
            String extLstTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", "extLst");
            StyleWriter writer = context.getWriter();
            writer.writeStartElement(extLstTag);
            // The declaration is written straight after the start element and before any child, so
            // it lands on extLst itself.
            if (com.belvovio.parser.internal.chart.render.internal.StringHelper.isNotEmpty(namespaceUri))
            {
                writer.writeAttribute(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", prefix), namespaceUri);
            }

            for (Extension extension : extensions.getItems())
            {
                // Null entries are skipped and produce no ext element.
                if (extension != null)
                {
                    // Known extension URIs get a dedicated writer; anything else is written from its raw content.
                    switch (SUPPORTED_URIS.indexOf(extension.getUri()))
                    {
                        case 0:
                            writeDiagramShapeExt(context, extension);
                            break;
                        case 1:
                            writeHiddenFillExt(context, extension);
                            break;
                        case 2:
                            writeUseLocalDpiExt(context, extension);
                            break;
                        case 3:
                            writeHiddenLineExt(context, extension);
                            break;
                        case 4:
                            writeChartExt(extension, context, prefix);
                            break;
                        case 5:
                            writeDataLabelsRangeExt(extension, context, prefix);
                            break;
                        case 6:
                            writeUniqueIdExt(extension, context, prefix);
                            break;
                        case 7:
                            writeWebVideoExt(extension, context);
                            break;
                        case 8:
                            writeDataModelExt(extension, context);
                            break;
                        case 9:
                            writeSvgBlipExt(extension, context, prefix);
                            break;
                        case 10:
                            writeDecorativeExt(context, extension);
                            break;
                        case 11:
                            writeInvertSolidFillExt(context, extension, prefix);
                            break;
                        default:
                            writeBlipEmbeds(extension, context);
                            break;
                    }
                }
            }
            // Closes with the same prefixed tag that was opened, after every entry has been
            // written.
            writer.writeEndElement(extLstTag);
        }
    }

    /**
     * Writes an a:ext carrying the uri and its own declaration of "a", wrapping a dsp:dataModelExt
     * whose relId comes from the extension. The namespace and minVer values come from NamespaceUri
     * by code with the flag false, so unlike writeExtOpen they do not change with the context's
     * compliance level.
     */
    private static void writeDataModelExt(
            Extension extension,
            OoxmlContext context)
    {
        StyleWriter writer = context.getWriter();
        final String DSP_PREFIX = "dsp";
        final String MAIN_PREFIX = "a";
        String dataModelExtTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(DSP_PREFIX, ":", "dataModelExt");
        String xmlnsAr12Tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", MAIN_PREFIX);
        String extTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(MAIN_PREFIX, ":", "ext");
        String xmlnsDaTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", DSP_PREFIX);

        writer.writeElementStart(extTag, new Object[]{"uri", extension.getUri()});
        // Attributes written after writeElementStart still attach to ext, because no child has
        // been started yet.
        writer.writeAttribute(xmlnsAr12Tag, NamespaceUri.uriFor(6, false));

        writer.writeStartElement(dataModelExtTag);
        writer.writeAttributeString("minVer", NamespaceUri.uriFor(8, false));
        writer.writeAttributeString("relId", extension.getRelId());
        writer.writeAttribute(xmlnsDaTag, NamespaceUri.uriFor(24, false));

        writer.writeEndElement(dataModelExtTag);
        writer.writeEndElement(extTag);
    }

    /**
     * Without web video properties the entry is written from its raw serialized XML. Otherwise a
     * wp15:webVideoPr element is built from the typed properties, with height and width formatted
     * as integers.
     */
    private static void writeWebVideoExt(
            Extension extension,
            OoxmlContext context)
            throws Exception
    {
        StyleWriter writer = context.getWriter();
        if (extension.getWebVideo() == null)
        {
            writeBlipEmbeds(extension, context);
        }
        else
        {
            final String WP_15_TAG = "wp15";
            final String MAIN_PREFIX = "a";

            String webVideoPlayerTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(WP_15_TAG, ":", "webVideoPr");
            String xmlnsWp15Tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", WP_15_TAG);
            String extTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(MAIN_PREFIX, ":", "ext");

            writer.writeElementStart(extTag, new Object[]{"uri", extension.getUri()});

            String namespaceURl = "http://schemas.microsoft.com/office/word/2012/wordprocessingDrawing";
            // The wp15 declaration is passed with the start call, so it sits on webVideoPr itself
            // rather than on ext.
            writer.writeElementStart(webVideoPlayerTag, new Object[]{xmlnsWp15Tag, namespaceURl});
            WebVideoProperties webVideo = extension.getWebVideo();
            writer.writeAttributeString("embeddedHtml", webVideo.getEmbeddedHtml());
            writer.writeAttributeString("h", com.belvovio.parser.internal.chart.render.internal.NumberFormatter.formatInt(webVideo.getHeight()));
            writer.writeAttributeString("w", com.belvovio.parser.internal.chart.render.internal.NumberFormatter.formatInt(webVideo.getWidth()));

            writer.writeEndElement(webVideoPlayerTag);
            writer.writeEndElement(extTag);
        }
    }

    /**
     * When no data-labels range is set, raw XML is written only if the entry has text content, so
     * an empty entry produces no output at all. Otherwise the prefixed ext element holds
     * c15:datalabelsRange, containing c15:f followed by c15:dlblRangeCache in that order.
     */
    private static void writeDataLabelsRangeExt(
            Extension extension,
            OoxmlContext context,
            String prefix)
            throws Exception
    {
        StyleWriter writer = context.getWriter();
        if (extension.getChartExt().getDataLabelsRange() == null)
        {
            if (com.belvovio.parser.internal.chart.render.internal.MessageFormatter.hasText(extension.getContent()))
            {
                writeBlipEmbeds(extension, context);
            }
        }
        else
        {
            final String CHART_TAG = "c15";

            String datalabelsRangeTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(CHART_TAG, ":", "datalabelsRange");
            String xmlnsCTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", CHART_TAG);
            String extTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", "ext");
            String fTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(CHART_TAG, ":", "f");
            String dlblRangeCache = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(CHART_TAG, ":", "dlblRangeCache");

            writer.writeElementStart(extTag, new Object[]{"uri", extension.getUri()});
            // c15 is declared on ext so that datalabelsRange and its f and cache children can all
            // use it.
            writer.writeAttribute(xmlnsCTag, "http://schemas.microsoft.com/office/drawing/2012/chart");

            writer.writeStartElement(datalabelsRangeTag);
            writer.writeElementValue(fTag, extension.getChartExt().getDataLabelsRange().getType().getValue());
            // The cache element name is passed in, so ChartWriterHelper.writeCache writes it under
            // the c15 prefix declared above.
            ChartWriterHelper.writeCache(dlblRangeCache, extension.getChartExt().getDataLabelsRange().getCache(), context, false);

            writer.writeEndElement(datalabelsRangeTag);
            writer.writeEndElement(extTag);
        }
    }

    /**
     * The branch depends on UniqueId.matches against CHART_UNIQUE_ID. On a match, the raw XML is
     * written only when the entry has text content. Otherwise a c16:uniqueId element is built
     * under a c16 declaration.
     */
    private static void writeUniqueIdExt(
            Extension extension,
            OoxmlContext context,
            String prefix)
            throws Exception
    {
        StyleWriter writer = context.getWriter();
        if (com.belvovio.parser.internal.chart.render.internal.UniqueId.matches(
            extension.getUniqueId(),
            com.belvovio.parser.internal.chart.render.internal.UniqueId.CHART_UNIQUE_ID))
        {
            if (com.belvovio.parser.internal.chart.render.internal.MessageFormatter.hasText(extension.getContent()))
            {
                writeBlipEmbeds(extension, context);
            }
        }
        else
        {
            final String CHART_TAG = "c16";

            String uniqueIdTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(CHART_TAG, ":", "uniqueId");
            String xmlnsCTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", CHART_TAG);
            String extTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", "ext");

            writer.writeElementStart(extTag, new Object[]{"uri", extension.getUri()});

            writer.writeAttribute(xmlnsCTag, "http://schemas.microsoft.com/office/drawing/2014/chart");
            // The val attribute is the string form of the value the unique id holds under key "B".
            String uniqueIdValue = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.toStringValue(extension.getUniqueId().get("B"));
            writer.writeValueElement(uniqueIdTag, "val", uniqueIdValue);

            writer.writeEndElement(extTag);
        }
    }

    // Writes the extension's serialized XML, remapping each r:embed id to the image registered in this context
    // (or dropping the attribute when there is no image data).
    private static void writeBlipEmbeds(
            Extension extension,
            OoxmlContext context)
            throws Exception
    {
        // The compliance level decides how the entry serializes itself, so the search text below
        // must match that output exactly, including the leading space.
        String content = extension.serialize(context.getCompliance());
        // Each relationship key is an old embed id and each value is image bytes or null. For
        // example, a key rId3 with bytes becomes the id that registerImage returns for those
        // bytes, while a null value removes the whole r:embed attribute.
        for (Iterator iterator = extension.getRelationships().iterator(); iterator.hasNext(); )
        {
            Map.Entry relationship = (Map.Entry) iterator.next();

            String oldText = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format(" r:embed=\"{0}\"", relationship.getKey());
            String newText;
            if (relationship.getValue() == null)
            {
                newText = "";
            }
            else
            {
                newText = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format(" r:embed=\"{0}\"", context.registerImage((byte[]) relationship.getValue()));
            }
            // String.replace changes every occurrence, so an id shared by several blips is
            // remapped everywhere; a key not present leaves the content unchanged.
            content = content.replace(oldText, newText);
        }

        // The content is written unchanged through writeRaw, but only after every relationship has
        // been substituted.
        context.getWriter().writeRaw(content);
    }

    /**
     * Wraps asvg:svgBlip in the prefixed ext element. The asvg declaration is written straight
     * after svgBlip starts, so it binds on that element before NumberListParser.writeContent fills
     * it from the extension's SVG blip.
     */
    private static void writeSvgBlipExt(
            Extension extension,
            OoxmlContext context,
            String prefix)
            throws Exception
    {
        StyleWriter writer = context.getWriter();
        final String ASVG_TAG = "asvg";

        String svgBlipTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(ASVG_TAG, ":", "svgBlip");
        String xmlnsASvgTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", ASVG_TAG);
        String extTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", "ext");

        writer.writeElementStart(extTag, new Object[]{"uri", extension.getUri()});

        writer.writeStartElement(svgBlipTag);
        writer.writeAttribute(xmlnsASvgTag, "http://schemas.microsoft.com/office/drawing/2016/SVG/main");

        NumberListParser.writeContent(
        extension.getSvgBlip(),
        context);
        writer.writeEndElement(svgBlipTag);
        writer.writeEndElement(extTag);
    }

    /**
     * Declares c15 on the prefixed ext element and lets ChartWriterHelper.writeChartData write the
     * chart data under that prefix. The ext element stays open until that call returns.
     */
    private static void writeChartExt(
            Extension extension,
            OoxmlContext context,
            String prefix)
            throws Exception
    {
        StyleWriter writer = context.getWriter();
        String CextTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", "ext");
        final String C15_TAG = "c15";

        String xmlnsC15Tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", C15_TAG);
        writer.writeElementStart(CextTag, new Object[]{"uri", extension.getUri()});
        writer.writeAttribute(xmlnsC15Tag, "http://schemas.microsoft.com/office/drawing/2012/chart");

        ChartWriterHelper.writeChartData(
        C15_TAG,
        extension.getChartData(),
        context);
        writer.writeEndElement(CextTag);
    }

    /**
     * Puts the extension's line inside a14:hiddenLine, framed by the shared a:ext open and close
     * helpers.
     */
    private static void writeHiddenLineExt(
            OoxmlContext context,
            Extension extension)
            throws Exception
    {
        String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("a14", ":", "hiddenLine");
        writeExtOpen(context, extension);
        NumberListParser.writeElement(
            tag, extension.getLine(), context);
        writeExtClose(context);
    }

    /**
     * Declares c14 on the prefixed ext element using NamespaceUri code 25, then writes
     * c14:invertSolidFillFmt around the fill. ChartWriterHelper.writeFill gets the c14 prefix, so
     * its elements share that binding.
     */
    private static void writeInvertSolidFillExt(
            OoxmlContext context,
            Extension extension,
            String prefix)
            throws Exception
    {
        String C14_PREFIX = "c14";

        String xmlnsC14Ns = NamespaceUri.uriFor(25, false);
        String xmlnsC14Tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", C14_PREFIX);
        String invertSolidFillFmtTag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(C14_PREFIX, ":", "invertSolidFillFmt");
        String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", "ext");
        StyleWriter writer = context.getWriter();

        writer.writeElementStart(tag, new Object[]{"uri", extension.getUri()});

        writer.writeAttribute(xmlnsC14Tag, xmlnsC14Ns);
        writer.writeStartElement(invertSolidFillFmtTag);
        ChartWriterHelper.writeFill(
            extension.getInvertSolidFill(),
            context,
            false, C14_PREFIX);
        writer.writeEndElement(invertSolidFillFmtTag);
        writer.writeEndElement(tag);
    }

    /**
     * Goes through writeBooleanExt, so the ext element is a:ext whatever prefix the extLst uses.
     */
    private static void writeUseLocalDpiExt(
            OoxmlContext context,
            Extension extension)
    {
        writeBooleanExt(context, extension, "a14", "useLocalDpi", extension.isUseLocalDpi(), "http://schemas.microsoft.com/office/drawing/2010/main");
    }

    /**
     * Same shape as useLocalDpi, but under the adec prefix and its own namespace.
     */
    private static void writeDecorativeExt(
            OoxmlContext context,
            Extension extension)
    {
        writeBooleanExt(context, extension, "adec", "decorative", extension.isDecorative(), "http://schemas.microsoft.com/office/drawing/2017/decorative");
    }

    /**
     * Opens a:ext, writes one prefix:name element that declares its own prefix and carries a val
     * attribute, then closes a:ext. For example, prefix "a14", name "useLocalDpi" and value false
     * give a single a14:useLocalDpi element whose val comes from false.
     */
    private static void writeBooleanExt(
            OoxmlContext context,
            Extension extension,
            String prefix,
            String name,
            boolean value,
            String namespace)
    {
        StyleWriter writer = context.getWriter();
        writeExtOpen(context, extension);

        String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(prefix, ":", name);
        String xmlns = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", prefix);
        writer.writeElementStart(tag, new Object[]{xmlns, namespace});
        writer.writeBooleanAttribute("val", value);

        writer.writeEndElement(tag);
        writeExtClose(context);
    }

    /**
     * Always uses the "a" prefix and declares it on the ext element itself. The NamespaceUri flag
     * is true only when the compliance level equals 2, so the namespace declared for "a" follows
     * that level. Every call must be paired with writeExtClose.
     */
    private static void writeExtOpen(
            OoxmlContext context,
            Extension extension)
    {
        final String PREFIX = "a";
        String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(PREFIX, ":", "ext");
        String xmlns = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", PREFIX);
        context.getWriter().writeElementStart(tag,
        "uri",
        extension.getUri(),
        xmlns,
        NamespaceUri.uriFor(6, (context.getCompliance() == 2)));
    }

    /**
     * Builds the same a:ext name as writeExtOpen, so changing the prefix in one of them means
     * changing it in the other.
     */
    private static void writeExtClose(OoxmlContext context)
    {
        final String PREFIX = "a";
        String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(PREFIX, ":", "ext");
        StyleWriter writer = context.getWriter();

        writer.writeEndElement(tag);
    }

    /**
     * Writes nothing when there is no hidden fill, so the extLst gets no entry for this URI.
     * Otherwise a14:hiddenFill declares its own namespace, and NumberListParser.writeFill writes
     * the fill inside it.
     */
    private static void writeHiddenFillExt(
            OoxmlContext context,
            Extension extension)
            throws Exception
    {
        if (extension.getHiddenFill() != null)
        {
            final String PREFIX = "a14";
            String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(PREFIX, ":", "hiddenFill");
            String xmlnsA14 = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", PREFIX);
            FillFormat fill = extension.getHiddenFill();
            StyleWriter writer = context.getWriter();

            writeExtOpen(context, extension);
            writer.writeElementStart(tag, new Object[]{xmlnsA14, "http://schemas.microsoft.com/office/drawing/2010/main"});
            NumberListParser.writeFill(fill, context, false);
            writer.writeEndElement(tag);
            writeExtClose(context);
        }
    }

    /**
     * Skipped entirely when there is no diagram info. Otherwise it writes dgm14:cNvPr with id and
     * name attributes, then the optional click and hover hyperlinks as children, click first. The
     * attributes must come before these calls, because once a child has started no more attributes
     * can go on cNvPr.
     */
    private static void writeDiagramShapeExt(
            OoxmlContext context,
            Extension extension)
            throws Exception
    {
        if (extension.getDiagramInfo() != null)
        {
            final String PREFIX = "dgm14";
            String tag = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat(PREFIX, ":", "cNvPr");
            String xmlnsDgm = com.belvovio.parser.internal.chart.render.internal.MessageFormatter.concat("xmlns", ":", PREFIX);
            DiagramShapeInfo info = extension.getDiagramInfo();

            writeExtOpen(context, extension);

            StyleWriter writer = context.getWriter();
            writer.writeElementStart(tag, new Object[]{xmlnsDgm, "http://schemas.microsoft.com/office/drawing/2010/diagram"});
            writer.writeAttributeString("id", Integer.toString(info.getId()));
            writer.writeAttributeString("name", info.getName());

            HyperlinkTarget click = info.getHyperlinkClick();
            if (click != null)
            {
                NumberListParser.writeHyperlink(
                    "a:hlinkClick",
                    click.getId(),
                    click.getLocation(),
                    click.getTooltip(),
                    click.getExtensions(),
                    context);
            }

            HyperlinkTarget hover = info.getHyperlinkHover();
            if (hover != null)
            {
                NumberListParser.writeHyperlink(
                    "a:hlinkHover",
                    hover.getId(),
                    hover.getLocation(),
                    hover.getTooltip(),
                    hover.getExtensions(),
                    context);
            }

            // Closes cNvPr after whichever hyperlinks were present; with neither, it is an empty
            // element carrying only its attributes.
            writer.writeEndElement(tag);
            writeExtClose(context);
        }
    }
}
