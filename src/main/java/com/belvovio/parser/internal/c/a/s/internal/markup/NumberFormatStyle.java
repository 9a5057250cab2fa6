/*
 * Parses an element carrying number-format and letter-sync style attributes, then walks its
 * content up to the matching end element, dropping child elements and accumulating text. write
 * reproduces the attributes that were present, followed by the gathered text. The reader
 * constructor and write share the sentinel rules: a null formatNum and a letterSync of -1 both
 * mean the attribute was absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents an element with number format style attributes.
 */
public class NumberFormatStyle extends ElementBase {
    private String formatNum;
    /**
     * Tri-state flag: -1 when absent, 1 for true, and any other value written back as false.
     */
    private byte letterSync;
    /**
     * Text, CDATA and whitespace found inside the element are accumulated here. Write emits them
     * escaped, so they survive a round trip.
     */
    private String extraAttributes;
    private static final NameTable attrNames = new NameTable("style:num-format", "style:num-letter-sync");


    public NumberFormatStyle(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        formatNum = value;
                        return true;
                    }
                    case 1: {
                        letterSync = parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no content and no end element to find, so reading further
        // would consume nodes belonging to the parent.
        if (reader.isEmptyElement()) return;
        String startName = reader.getName();
        boolean skipRead = false;
        // Skips child elements and collects text content until the matching end element
        while ((skipRead && !reader.isEof()) || reader.read()) {
            skipRead = false;
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName)) break;

            if (reader.getNodeType() == 1) {
                // The switch has only a default, so every child element, whatever its name, is
                // skipped whole.
                switch (attrNames.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipRead = true;
                        continue;
                    }
                }
            }
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Successive values of node types 3, 13 and 14 are concatenated in document order,
                // so text split by a skipped child element is joined into one string.
                extraAttributes = StringHelper.concat(extraAttributes, reader.getValue());
            }
        }
    }

    /**
     * Parameterless constructor.
     **/
    public NumberFormatStyle() {
        resetFields();
    }

    private void resetFields() {
        letterSync = (byte) -1;
    }

    /**
     * Writes this element into the specified writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (formatNum != null) writer.writeMappedAttribute("style:num-format", formatNum);
        if (letterSync != (byte) -1)
            writer.writeMappedAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
        if (extraAttributes != null) writer.writeString(extraAttributes);
        writer.writeEndElement();
    }

}
