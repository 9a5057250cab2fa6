/*
 * Reads and writes a time field element: the text:fixed flag, a data style name, a time value and
 * the element's text content. Both constructors call reset, which marks fixed as unset with -1 and
 * copies defaultTimeValue into timeValue. writeTo omits each attribute that is still unset, so a
 * field never given a time writes no text:time-value. Content is gathered up to the matching end
 * tag from text and whitespace nodes, and child elements are skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Time field element.
 */
public class TimeField extends ElementBase {
    /**
     Initializes a new instance of the {@link TimeField} class.
    
     @param reader The reader.
     */
    public TimeField(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        fixed = ElementBase.parseBooleanByte(value);
                        return true;
                    case 1:
                        styleDataStyleName = value;
                        return true;
                    // The parsed time is copied into the existing timeValue object instead of
                    // replacing the reference.
                    case 2:
                        // 16 = DateTimeStyles.AdjustToUniversal
                        DateTime2.parse(value, Cultures.getInvariantFormat(), 16).copyTo(timeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no content and no end tag for the loop to stop at.
        if (reader.isEmptyElement())
            return;

        String parentElementName = reader.getName();
        boolean skipping = false;
        // Node types: 15 end element, 1 element, 3 text, 13 whitespace, 14 significant whitespace.
        while ((skipping && !reader.isEof() || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), parentElementName))) {
            // After reader.skip() the reader already sits on the next node, and the flag let the
            // loop test use it without another read(). Clearing it here makes later iterations
            // read normally.
            skipping = false;

            if (reader.getNodeType() == 1) {
                switch (nameTable.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skipping = true;
                        break;
                }
            }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                content = StringHelper.concat(content, reader.getValue());
        }
    }

    /**
     Initializes a new instance of the {@link TimeField} class.
     */
    public TimeField() {
        this.reset();
    }

    private void reset() {
        fixed = -1;
        // Starting equal to defaultTimeValue makes the test in writeTo fail, so no time is written
        // until one is parsed.
        defaultTimeValue.copyTo(timeValue);
    }

    /** Whether the text is fixed.
     */
    private byte fixed;
    /** Name of Date and Time Display Style.
     */
    private String styleDataStyleName;
    /** Time value of the field.
     */
    private DateTime2 timeValue = new DateTime2();
    private String content;

    /** Default Time Value.
     */
    public static final DateTime2 defaultTimeValue = DateTime2.MIN_VALUE.copy();

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (fixed != -1) {
            writer.writeMappedAttribute("text:fixed", (fixed == 1 ? "true" : "false"));
        }
        if (styleDataStyleName != null) {
            writer.writeMappedAttribute("style:data-style-name", styleDataStyleName);
        }
        // DateTime2.MIN_VALUE acts as the unset marker, so a parsed time equal to it is also
        // omitted.
        if (DateTime2.notEquals(timeValue, defaultTimeValue)) {
            writer.writeMappedAttribute("text:time-value", XmlConvert.toString(timeValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (content != null) {
            writer.writeText(content);
        }
        writer.writeEndElement();
    }

    private static final NameTable nameTable = new NameTable("text:fixed", "style:data-style-name", "text:time-value");
}
