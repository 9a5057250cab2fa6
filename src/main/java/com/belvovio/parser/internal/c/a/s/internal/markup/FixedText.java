/*
 * Reads a text element's optional text:fixed flag and its character content, and writes both back.
 * After the attribute, the reading constructor reads nodes until the matching end tag. It appends
 * text, whitespace and significant-whitespace values in document order, and skips every child
 * element along with its subtree. fixed holds -1 for an absent attribute, which writeTo omits.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Text element with an optional {@code text:fixed} attribute.
 */
public class FixedText extends ElementBase {
    /**
     Initializes a new instance of the {@link FixedText} class.
    
     @param reader The reader.
     */
    public FixedText(XmlReader2 reader) {
        this.resetFixed();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        fixed = ElementBase.parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no end tag, so reading on would consume the nodes that follow
        // it.
        if (reader.isEmptyElement())
            return;

        String parentElementName = reader.getName();
        boolean skipping = false;
        // Node types: 15 end element, 1 element, 3 text, 13 whitespace, 14 significant whitespace.
        while ((skipping && !reader.isEof() || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), parentElementName))) {
            // skip() already leaves the reader on the next node. The flag set below makes the loop
            // test use that node without calling read() again, unless the reader is at end of
            // file.
            skipping = false;

            if (reader.getNodeType() == 1) {
                // The table holds only the attribute name, so every child element reaches the
                // default branch and is dropped.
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
     Initializes a new instance of the {@link FixedText} class.
     */
    public FixedText() {
        this.resetFixed();
    }

    private void resetFixed() {
        fixed = -1;
    }

    /** Whether the text is fixed.
     */
    private byte fixed;
    private String content;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (fixed != -1) {
            // Any set value other than 1 is written as "false".
            writer.writeMappedAttribute("text:fixed", (fixed == 1 ? "true" : "false"));
        }
        if (content != null) {
            writer.writeText(content);
        }
        writer.writeEndElement();
    }

    private static final NameTable nameTable = new NameTable("text:fixed");
}
