/*
 * Builds an XML description of a watermark, stores it with setXml and lets ContentStream write it
 * as the stream body. Non-empty text yields font, escaped text and color elements; otherwise a
 * SourceFile element refers to the current image. Opacity is written in both cases. The XML is
 * rebuilt on every writeTo call, so setters used before writing take effect.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.Color;

public class WatermarkSettings extends ContentStream
{
    private String text;
    private String fontName;
    private float fontSize;
    private Color color;
    /**
     * Opacity defaults to 1 unless setOpacity is called.
     */
    private float opacity = 1;

    public WatermarkSettings(
            DocumentContext document,
            String text,
            String fontName,
            float fontSize,
            Color color) throws Exception
    {
        // Chains to the document-only constructor, so text, font and color stay null when that
        // constructor is used alone.
        this(document);

        this.text = text;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.color = color;
    }

    public WatermarkSettings(DocumentContext document) throws Exception
    {
        super(document);
    }

    public void setOpacity(float value)
    {
        opacity = value;
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<WatermarkSettings>");
        // The text branch reads color components, so color must be non-null whenever text is
        // non-empty.
        if (!com.belvovio.parser.internal.shape.geometry.model.StringHelper.isNullOrEmpty(text))
        {
            xml.append("<Font name=\"").
                    append(fontName).
                    append("\" size=\"");
            OutputWriter.appendNumber(fontSize, xml);
            xml.append("\" />");

            xml.append(escapeXml(text));

            xml.append("<Color r=\"");
            // Components are divided by 256, not 255, so 255 is written as 0.99609375.
            OutputWriter.appendNumber((color.getR()&0xFF)/256.0f, xml);
            xml.append("\" g=\"");
            OutputWriter.appendNumber((color.getG()&0xFF)/256.0f, xml);
            xml.append("\" b=\"");
            OutputWriter.appendNumber((color.getB()&0xFF)/ 256.0f, xml);
            xml.append("\" />");
        }
        else
        {
            xml.append("<SourceFile type=\"\" name=\"CurrentImage\" />");
        }

        xml.append("<Opacity value=\"");
        OutputWriter.appendNumber(opacity, xml);
        xml.append("\" /></WatermarkSettings>");

        setXml(com.belvovio.parser.internal.shape.geometry.model.StringBuilderHelper.toText(xml));

        // setXml must run before the base writer, which emits the stream built from it.
        super.writeTo(writer);
    }

    /**
     * Replaces the five XML special characters with entities; every other character is copied as
     * is.
     */
    private static String escapeXml(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
}
