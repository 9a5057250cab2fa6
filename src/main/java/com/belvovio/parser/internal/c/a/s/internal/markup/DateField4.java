/*
 * Reads and writes a date field element. Four attributes are stored in fields, child elements are
 * skipped, and text, whitespace and significant whitespace between the tags are joined into
 * content. The fixed flag is a three-state byte in which -1 means the attribute was absent. The
 * date value and adjustment are compared with static defaults, so writeTo emits only the
 * attributes that were read or changed. Both constructors create the date objects before calling
 * resetDefaults, which copies the defaults into them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DateField4 extends ElementBase
{
    private byte fixedFlag;
    private java.lang.String dataStyleName;
    private DateTime2 dateValue;
    private TimeSpan2 dateAdjust;
    private java.lang.String content;

    /**
     * writeTo compares dateValue with this value and leaves out text:date-value while the two are
     * equal.
     */
    public static final DateTime2 defaultDate = DateTime2.DEFAULT.copy();

    public static final TimeSpan2 defaultAdjust = TimeSpan2.DEFAULT.copy();

    private final static NameTable attributes = new NameTable(
        "text:fixed",
        "style:data-style-name",
        "text:date-value",
        "text:date-adjust");

    public DateField4(XmlReader2 reader)
    {
        // These objects must exist before resetDefaults runs, because it copies the defaults into
        // them; the attribute parsing later copies into the same instances.
        dateValue = new DateTime2();
        dateAdjust = new TimeSpan2();

        resetDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (attributes.indexOf(attrName))
                {
                    case 0:
                        fixedFlag = parseBoolean(attrValue);
                        return true;
                    case 1:
                        dataStyleName = attrValue;
                        return true;
                    case 2:
                        // The value is parsed with the invariant culture so it does not depend on
                        // local settings, and the result is copied into the existing dateValue
                        // object.
                        DateTime2.parse(attrValue,
                            Cultures.getInvariantCulture(),
                            16).copyTo(dateValue);
                        return true;
                    case 3:
                        parseDuration(attrValue).copyTo(dateAdjust);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no content to read, so content stays null and writeTo adds no
        // text.
        if (reader.isEmptyElement())
            return;

        String startName = reader.getName();
        // readDone records that skip() has already moved the reader to the next node, so the loop
        // condition tests that node instead of calling read() again, unless the end of input has
        // been reached. The loop ends at the end tag whose name equals startName, so end tags of
        // nested elements with other names do not stop it.
        boolean readDone = false;
        // 15 = end element; stops at the end tag of this element
        while (((readDone && !reader.isEof()) || reader.read()) &&
            (reader.getNodeType() != 15
            || !StringHelper.equals(reader.getName(), startName)))
        {
            readDone = false;

            // 1 = element start
            if (reader.getNodeType() == 1)
                switch (attributes.indexOf(reader.getName()))
                {
                    // Every child element takes the default branch and is skipped whole, so only
                    // text directly under this element reaches content.
                    default:
                        reader.skip();
                        readDone = true;
                        continue;
                }

            // 3 = text, 13 = whitespace, 14 = significant whitespace
            if (reader.getNodeType() == 3 ||
                reader.getNodeType() == 13 ||
                reader.getNodeType() == 14)
                content = StringHelper.concat(content, reader.readValue());
        }
    }

    public DateField4()
    {
        dateValue = new DateTime2();
        dateAdjust = new TimeSpan2();

        resetDefaults();
    }

    private void resetDefaults()
    {
        fixedFlag = -1;
        DateField4.defaultDate.copyTo(dateValue);
        defaultAdjust.copyTo(dateAdjust);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // When the flag is -1 the attribute is left out; 1 writes true and any other value writes
        // false.
        if (fixedFlag != -1)
            writer.writeMappedAttribute("text:fixed", (fixedFlag == 1) ? "true"
                : "false");

        if (dataStyleName != null)
            writer.writeMappedAttribute("style:data-style-name", dataStyleName);

        if (DateTime2.notEquals(dateValue, defaultDate))
            writer.writeMappedAttribute("text:date-value",
                com.belvovio.parser.internal.c.a.s.ms.System.Xml.
                    XmlConvert.formatDateTime(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        if (TimeSpan2.notEquals(dateAdjust, defaultAdjust))
            writer.writeMappedAttribute("text:date-adjust",
                parseLong(dateAdjust.copy()));

        // The collected text is written as a text node.
        if (content != null)
            writer.writeString(content);

        writer.writeEndElement();
    }

    public final byte getFixed()
    {
        return this.fixedFlag;
    }

    public final String getContent()
    {
        return this.content;
    }
}
