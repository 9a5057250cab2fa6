/*
 * Reads a duration text field: the fixed flag, data style name and duration attributes, then the
 * element's own text, dropping any child elements. Before reading, resetFields sets fixed to -1
 * and copies the zero default into the duration. writeContent leaves out each attribute that still
 * holds its reset value. The text is gathered from text and whitespace nodes up to the matching
 * end tag and written back as one string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Duration field: tri-state fixed flag, data style, a duration, and the text content.
 */
public class TextDurationField extends ElementBase {
    private byte fixed;
    private String dataStyleName;
    /**
     * This instance belongs to the field. Values are copied into it with copyTo rather than by
     * assigning the parsed or default object.
     */
    private com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 duration = new com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2();
    private String content;

    public static final com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 defaultDuration = com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.zero.copy();

    private static final NameTable attributes = new NameTable("text:fixed", "style:data-style-name", "text:duration");

    public TextDurationField(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        fixed = parseNullableBoolean(attrValue);
                        return true;
                    case 1:
                        dataStyleName = attrValue;
                        return true;
                    case 2:
                        parseDuration(attrValue).copyTo(duration);
                        return true;
                }
                return false;
            }
        });

        // An empty element has no text, so content stays null and no text is written.
        if (reader.isEmptyElement()) {
            return;
        }

        String endName = reader.getName();

        // After reader.skip() the reader already sits on the node past the skipped child. The
        // atEnd flag makes the next pass test that node instead of calling read(), which would
        // step over it. Otherwise each pass reads one node.
        for (boolean atEnd = false; atEnd && !reader.atEnd() || reader.read(); ) {
            // 15: end element
            if (reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), endName)) {
                break;
            }
            atEnd = false;

            // 1: element
            if (reader.getNodeType() == 1) {
                // No child element name has its own case, so every child element is skipped along
                // with its subtree, and its text is not added to content.
                switch (attributes.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        atEnd = true;
                        continue;
                }
            }

            // 3: text, 13: whitespace, 14: significant whitespace
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                content = StringHelper.concat(content, reader.getValue());
            }
        }
    }

    public TextDurationField() {
        resetFields();
    }

    private void resetFields() {
        fixed = -1;
        defaultDuration.copyTo(duration);
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        // Any stored value other than -1 or 1 is written as false.
        if (fixed != -1) {
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }
        if (dataStyleName != null) {
            writer.writeMappedAttribute("style:data-style-name", dataStyleName);
        }
        if (com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.notEquals(duration, defaultDuration)) {
            writer.writeMappedAttribute("text:duration", formatDuration(duration.copy()));
        }
        if (content != null) {
            writer.writeString(content);
        }
        writer.writeEndElement();
    }
}
