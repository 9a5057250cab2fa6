package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Number-style element with an optional format code, a tri-state letter-sync flag and free text
 * content, which is written back escaped.
 */
public class NumberStyle10 extends ElementBase {
    private String formatCode;
    private byte letterSync;
    private String text;

    private static final NameTable formatNames = new NameTable(
            "style:num-format",
            "style:num-letter-sync");

    public NumberStyle10(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (formatNames.indexOf(localName)) {
                    case 0: {
                        formatCode = value;
                        return true;
                    }
                    case 1: {
                        letterSync = parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // A self-closing element has no content and no end tag to scan for.
        if (reader.isEmptyElement())
            return;

        // skip nested elements and collect the text content up to this element's end
        String elementName = reader.getName();
        boolean skip = false;
        // After reader.skip() or readContent() the reader is already on the next node, so skip
        // prevents an extra read() that would jump over that node; it also stops the loop if the
        // reader finishes.
        while ((skip && !reader.isDone()) || reader.read()) {
            if (reader.getNodeType() == 15
                    && StringHelper.isEqual(reader.getName(), elementName))
                break;
            skip = false;
            // Node type 1 is an element. Every nested element is skipped whole, since the name
            // table has no case for them.
            if (reader.getNodeType() == 1) {
                switch (formatNames.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skip = true;
                        break;
                    }
                }
                continue;
            }
            // Types 3, 13 and 14 are text, whitespace and significant whitespace; only these add
            // to text.
            if (reader.getNodeType() == 3
                    || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                // text begins as null, so concat has to accept a null first argument.
                text = StringHelper.concat(text, reader.readContent());
                skip = true;
            }
        }
    }

    public NumberStyle10() {
        initDefaults();
    }

    private void initDefaults() {
        // -1 means letter-sync is absent, so it is not written.
        this.letterSync = -1;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (formatCode != null)
            writer.writeMappedAttribute("style:num-format", formatCode);
        if (letterSync != -1)
            writer.writeMappedAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");

        // writeString escapes the decoded text again.
        if (text != null)
            writer.writeString(text);

        writer.writeEndElement();
    }
}
