/*
 * Writes the document's metadata part, /meta.xml, as one office:meta element. Built-in properties
 * are written first as dc: and meta: elements, then each custom property as a meta:user-defined
 * element. The part writer is created in the constructor and closed at the end of write.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PathHelper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.Iterator;

final class OdfMetaWriter
{
    private OdtExportVisitor document;
    private XmlWriter xmlWriter;

    OdfMetaWriter(OdtExportVisitor document) throws Exception
    {
        this.document = document;
        this.xmlWriter = document.createPartWriter("/meta.xml");
    }

    final void write() throws Exception
    {
        this.xmlWriter.writeStartDocument(this.document);
        this.xmlWriter.writeStartElement("office:meta");
        this.writeDocumentProperties();
        this.writeCustomProperties();
        this.xmlWriter.writeEndElement("office:meta");
        this.xmlWriter.close();
    }

    private void writeDocumentProperties() throws Exception
    {
        BuiltInDocumentProperties properties = this.document.getDocument().getBuiltInDocumentProperties();

        // The generator text depends on the export-generator-name save option: a long form when it
        // is set, a short form otherwise.
        this.xmlWriter.writeElementString(
          "meta:generator",
          this.document.getSaveOptions().getExportGeneratorName() ? "Aspose.Words for Java 23.6.0" : "Aspose.Words");

        // Title, initial creator and creator are always written. Description and subject are
        // written only when StringHelper.hasValue accepts them.
        this.xmlWriter.writeElementString("dc:title", properties.getTitle());

        if (StringHelper.hasValue(properties.getComments()))
        {
            this.xmlWriter.writeElementString("dc:description", properties.getComments());
        }

        if (StringHelper.hasValue(properties.getSubject()))
        {
            this.xmlWriter.writeElementString("dc:subject", properties.getSubject());
        }

        this.writeKeywords(properties);
        this.xmlWriter.writeElementString("meta:initial-creator", properties.getAuthor());
        // Dates are looked up by property name, and writeDateProperty may write nothing.
        this.writeDateProperty("CreateTime", "meta:creation-date");
        this.xmlWriter.writeElementString("dc:creator", properties.getLastSavedBy());
        this.writeDateProperty("LastSavedTime", "dc:date");
        this.writeDateProperty("LastPrinted", "meta:print-date");
        this.writeTemplate(properties);
        this.writeEditingInfo(properties);
        this.writeStatistics(properties);
    }

    private void writeStatistics(BuiltInDocumentProperties properties)
    {
        // Lines maps to row-count, CharactersWithSpaces to character-count, and Characters to
        // non-whitespace-character-count.
        this.xmlWriter.writeElementWithAttributes(
          "meta:document-statistic",
          "meta:page-count",
          properties.getPages(),
          "meta:paragraph-count",
          properties.getParagraphs(),
          "meta:row-count",
          properties.getLines(),
          "meta:word-count",
          properties.getWords(),
          "meta:character-count",
          properties.getCharactersWithSpaces(),
          "meta:non-whitespace-character-count",
          properties.getCharacters());
    }

    private void writeKeywords(BuiltInDocumentProperties properties)
    {
        if (!StringHelper.hasValue(properties.getKeywords()))
        {
            return;
        }

        // Each comma-separated piece becomes its own meta:keyword element, so "a,b" gives two
        // elements.
        String[] keywords = MessageFormatter.split(properties.getKeywords(), ',');

        for (int i = 0; i < keywords.length; i++)
        {
            this.xmlWriter.writeElementString("meta:keyword", keywords[i]);
        }
    }

    private void writeEditingInfo(BuiltInDocumentProperties properties)
    {
        // Editing cycles are always written. The duration is written only when formatDuration
        // returns a value, which happens only for positive minutes.
        this.xmlWriter.writeElementInt("meta:editing-cycles", properties.getRevisionNumber());
        String duration;

        if (StringHelper.hasValue(duration = OdfMetaWriter.formatDuration(properties.getTotalEditingTime())))
            this.xmlWriter.writeElementString("meta:editing-duration", duration);
    }

    private void writeTemplate(BuiltInDocumentProperties properties) throws Exception
    {
        if (!StringHelper.hasValue(properties.getTemplate()))
            return;

        String template;

        // The template link holds the full template path. It is left out when the file name
        // without extension equals "normal" ignoring case, so "Normal.dotm" writes nothing while
        // "Report.dotx" writes an href.
        if ((template = PathHelper.getFileNameWithoutExtension(properties.getTemplate())) != null && !MessageFormatter
          .equalsWith(template, "normal", StringComparison.ORDINAL_IGNORE_CASE))
        {
            this.xmlWriter
              .writeElementWithAttributes("meta:template", "xlink:href", properties.getTemplate(), "xlink:type", "simple");
        }
    }

    // Builds an ISO 8601 duration such as PT2H5M from a number of minutes.
    private static String formatDuration(int time)
    {
        // Zero or negative minutes give null, so no duration element appears.
        if (time <= 0)
        {
            return null;
        }

        long minutes;
        // For example, 120 minutes gives an empty minute part and PT2H, and 45 minutes gives
        // PT45M.
        String minStr = OdfMetaWriter.formatDurationPart(minutes = time % 60L, 'M');
        long hours;
        String hourStr = OdfMetaWriter.formatDurationPart(hours = time / 60L, 'H');
        return MessageFormatter.format("PT{0}{1}", hourStr, minStr);
    }

    private static String formatDurationPart(long value, char suffix)
    {
        if (value == 0)
            return "";

        return MessageFormatter.format("{0}{1}", value, suffix);
    }

    private void writeDateProperty(String name, String attributeName)
    {
        DocumentProperty property = this.document.getDocument().getBuiltInDocumentProperties().get(name);
        BorderStyles value;

        // Only a value of type BorderStyles that differs from BorderStyles.MIN_VALUE is written.
        // Any other value writes nothing.
        if (!(property.zzWWl() instanceof BorderStyles) || BorderStyles
          .areEqual(value = property.zzYvA(), BorderStyles.MIN_VALUE))
        {
            return;
        }

        this.xmlWriter.writeElementString(attributeName, NumberFormatter.formatDateTime(value));
    }

    private void writeCustomProperties()
    {
        Iterator i = this.document.getDocument().getCustomDocumentProperties().iterator();
        DocumentProperty property;

        while (i.hasNext())
        {
            String value;
            property = (DocumentProperty) i.next();
            Object val = property.zzWWl();

            // Types 4, 1, 2, 3 and 0 are cast to String, BorderStyles, Double, Integer and Boolean
            // and then formatted. Any other type is skipped by continue before an element is
            // started.
            switch (property.getType())
            {
            case 4:
                value = (String) val;
                break;

            case 1:
                value = NumberFormatter.formatDateTime((BorderStyles) val);
                break;

            case 2:
                value = NumberFormatter.formatDouble(((Double) val).doubleValue());
                break;

            case 3:
                value = NumberFormatter.formatInt((Integer) val);
                break;

            case 0:
                value = NumberFormatter.formatBoolean((Boolean) val);
                break;

            default:
                continue;
            }

            // Each property becomes one element carrying its name and the value-type from
            // EnumConverter, with the formatted value as text.
            this.xmlWriter.writeStartElement("meta:user-defined");
            this.xmlWriter.writeAttribute("meta:name", property.getName());
            this.xmlWriter.writeAttribute("meta:value-type", EnumConverter.toValueTypeName(property.getType()));
            this.xmlWriter.writeString(value);
            this.xmlWriter.writeEndElement("meta:user-defined");
        }
    }
}
