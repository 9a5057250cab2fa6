/*
 * Reads a date field element: three attributes, then the character data inside it, skipping nested
 * elements. writeTo writes the same element back. Unset values are held as sentinels, -1 for fixed
 * and DEFAULT_DATE for the date, so writeTo can leave those attributes out. Both constructors call
 * setDefaults first.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DateField3 extends ElementBase {
    // fixed is optional, -1 means not set
    private byte fixed;

    // dataStyleName is optional
    private String dataStyleName;

    // dateValue is optional, default is DEFAULT_DATE
    private DateTime2 dateValue = new DateTime2();

    // the text child is optional
    private String text;

    /**
     * Copy of the minimum date used as the not-set marker; setDefaults copies it into dateValue,
     * and writeTo omits the attribute while the two are equal.
     */
    public static final DateTime2 DEFAULT_DATE = DateTime2.MIN_VALUE.copy();

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed",
            "style:data-style-name",
            "text:date-value");

    public DateField3(XmlReader2 reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Stored as a byte; writeTo writes "true" only for 1, and "false" for any
                        // other value except -1.
                        fixed = parseBoolean(value);
                        return true;
                    case 1:
                        dataStyleName = value;
                        return true;
                    case 2:
                        // The parsed value is copied into the existing dateValue object rather
                        // than replacing the field.
                        DateTime2.parse(value,
                                Cultures.getInvariantCulture(),
                                16).copyTo(dateValue);
                        return true;
                }

                return false;
            }
        });

        // A self-closing element has no content or end tag to scan for.
        if (reader.isEmptyElement()) {
            return;
        }

        String endName = reader.getLocalName();

        // collect the text content up to the matching end tag, skipping child elements
        boolean processed = false;
        // After a skip the reader already sits on the next node, so read() is called only when
        // processed is false or at end of file; the loop ends when read() fails or on a node of
        // type 15 whose local name equals endName.
        while ((processed && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper
                        .areEqual(reader.getLocalName(), endName))) {
            processed = false;

            if (reader.getNodeType() == 1) {
                // The switch has no cases, so every child element is skipped with its subtree, and
                // processed keeps the loop from reading past the node skip() landed on.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        processed = true;
                        continue;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                // Text from several nodes of these types is joined in document order.
                text = StringHelper.concat(text, reader.getValue());
            }
        }
    }

    public DateField3() {
        setDefaults();
    }

    private void setDefaults() {
        fixed = -1;
        DEFAULT_DATE.copyTo(dateValue);
    }

    @Override
    public void writeTo(
            final String prefix,
            final TransitionalUriWriter writer,
            final String tag) {

        writer.writeStartElement(prefix, tag, null);

        // fixed is optional, written only when set
        if (fixed != -1)
            writer.writeAttribute("text:fixed", fixed == 1 ? "true" : "false");

        // dataStyleName is optional
        if (dataStyleName != null)
            writer.writeAttribute("style:data-style-name", dataStyleName);

        // dateValue is optional, default is DEFAULT_DATE
        if (DateTime2.notEquals(dateValue, DEFAULT_DATE))
            writer.writeAttribute(
                    "text:date-value",
                    XmlConvert.toString(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

        if (text != null) {
            writer.writeString(text);
        }

        writer.writeEndElement();
    }
}
