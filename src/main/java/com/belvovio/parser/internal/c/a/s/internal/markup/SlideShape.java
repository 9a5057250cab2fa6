/*
 * Models a chart drawing shape with macro and text link attributes, two flag attributes, and
 * nvSpPr, spPr, style and txBody children, which writeTo emits under the cdr prefix. It fulfils
 * AbstractChartProperties by mapping each inherited accessor onto one of these fields. The style
 * and the text body are optional, and each can be created once through its factory override.
 * writeTo requires the non-visual and shape properties.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SlideShape extends AbstractChartProperties {
    private String macro;
    private String textLink;
    private boolean locksText;
    private boolean published;
    private NonVisualShape nonVisualProps;
    private ShapeProperties6 shapeProps;
    private ShapeStyle style;
    private TextBody textBody;

    private static final NameTable NAMES = new NameTable("macro", "textlink", "fLocksText", "fPublished", "nvSpPr", "spPr", "style", "txBody");


    public SlideShape(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (NAMES.indexOf(localName)) {
                    case 0:
                        macro = value;
                        return true;
                    case 1:
                        textLink = value;
                        return true;
                    case 2:
                        locksText = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        published = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each recognized child replaces any earlier one of the same name; other names are
                // reported as unhandled.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 4:
                        nonVisualProps = new NonVisualShape(reader);
                        break;
                    case 5:
                        shapeProps = new ShapeProperties6(reader);
                        break;
                    case 6:
                        style = new ShapeStyle(reader);
                        break;
                    case 7:
                        textBody = new TextBody(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    /**
     * Creates the two required children up front because writeTo calls them without null checks. A
     * reader-built shape needs nvSpPr and spPr in its input for the same reason.
     */
    public SlideShape() {
        initDefaults();
        nonVisualProps = new NonVisualShape();
        shapeProps = new ShapeProperties6();
    }

    /**
     * locksText defaults to true and published to false; writeTo writes each flag only when it
     * differs from that default.
     */
    private void initDefaults() {
        locksText = true;
        published = false;
    }


    /**
     * Writes the outer element under the caller's prefix, but writes every child under cdr.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (macro != null)
            writer.writeMappedAttribute("macro", macro);
        if (textLink != null)
            writer.writeMappedAttribute("textlink", textLink);
        // Written only when the flag is false, so a default shape carries no fLocksText attribute,
        // and the emitted value is always 0.
        if (!locksText)
            writer.writeMappedAttribute("fLocksText", locksText ? "1" : "0");
        if (published)
            writer.writeMappedAttribute("fPublished", published ? "1" : "0");
        nonVisualProps.writeTo("cdr", writer, "nvSpPr");
        shapeProps.writeTo("cdr", writer, "spPr");
        if (style != null)
            style.writeTo("cdr", writer, "style");
        if (textBody != null)
            textBody.writeTo("cdr", writer, "txBody");
        writer.writeEndElement();
    }


    /**
     * Creates the style on the first call and returns it. A second call throws instead of
     * replacing the existing style, and so does a call on a shape whose input already had a style
     * element.
     */
    @Override
    public ShapeStyle getEndPosition() {
        if (style != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <style> element can be added.");
        style = new ShapeStyle();
        return style;
    }


    @Override
    public TextBody getOutline() {
        if (textBody != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txBody> element can be added.");
        textBody = new TextBody();
        return textBody;
    }


    @Override
    public String getTitle() {
        return macro;
    }


    /**
     * Stores macro, the same field that getTitle returns.
     */
    @Override
    public void parseLong(String value) {
        macro = value;
    }


    @Override
    public String getDescription() {
        return textLink;
    }


    @Override
    public void setDescription(String value) {
        textLink = value;
    }


    /**
     * Reports locksText, which starts true.
     */
    @Override
    public boolean isSelected() {
        return locksText;
    }


    @Override
    public void setSelected(boolean value) {
        locksText = value;
    }


    @Override
    public boolean isEnabled() {
        return published;
    }


    @Override
    public void setEnabled(boolean value) {
        published = value;
    }


    @Override
    public FontInfo getFontInfo() {
        return nonVisualProps;
    }


    @Override
    public ShapeProperties6 getStyleInfo() {
        return shapeProps;
    }


    @Override
    public ShapeStyle getStartPosition() {
        return style;
    }


    @Override
    public TextBody getFill() {
        return textBody;
    }
}
