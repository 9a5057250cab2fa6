/*
 * Reads an element that has an optional text:fixed flag and text content, and writes the same
 * shape back out. The reader constructor first marks the flag as unset. It then takes the flag
 * from the attributes and joins every text node, up to this element's own end tag, into one
 * string, skipping whole child elements. write emits the attribute only when the flag was set, and
 * the text only when some was collected.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element with an optional text:fixed attribute and text content.
 * 
*/
public class FixedTextAttribute extends ElementBase {
    /**
     * Three-state flag: -1 means unset (set by initialize); otherwise it holds the byte from
     * parseBoolean, and write treats 1 as "true" and any other value as "false".
     */
    private byte fixed;
    /**
     * Stays null until a text node is read, and write leaves out the content while it is null.
     */
    private String text;
    private static final NameTable TEXT_FIXED_NAME = new NameTable("text:fixed");

    public FixedTextAttribute(XmlReader2 reader) {
        // Runs before the attributes are read, so an element without text:fixed keeps the unset
        // value -1 instead of the byte default 0.
        this.initialize();

        final XmlReader2 reader1 = reader;

        super.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (TEXT_FIXED_NAME.indexOf(name)) {
                    case 0:
                        fixed = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content and no separate end tag, so reading stops after the
        // attributes.
        if (reader1.isEmptyElement()) {
            return;
        }

        // Name of this element, used to recognise its matching end tag; end tags with any other
        // name do not stop the loop.
        String endElement = reader1.getLocalName();

        // True once skip() has already moved the reader onto the next node, so the next loop test
        // checks that node instead of calling read() and stepping past it.
        boolean bAfterAdvance = false;

        // Collect text content up to the matching end element (node type 15); child elements (1) are skipped,
        // text (3), whitespace (13) and significant whitespace (14) are appended.
        while (((bAfterAdvance && !reader1.isEof()) || reader1.read()) && ((reader1.getNodeType() != 15) ||
                (StringHelper.areEqual(reader1.getLocalName(), endElement) == false))) {
            bAfterAdvance = false;
            if (reader1.getNodeType() == 1) {
                // The switch has only a default branch, so every child element, whatever its name,
                // is skipped together with its content, and text inside children is never
                // collected.
                switch (TEXT_FIXED_NAME.indexOf(reader1.getLocalName())) {
                    default:
                    reader1.skip();
                    bAfterAdvance = true;
                    break;
                }
            } else if ((reader1.getNodeType() == 3) ||
                    (reader1.getNodeType() == 13) ||
                    (reader1.getNodeType() == 14)) {
                // Pieces are appended in document order. For example, text "a", whitespace " " and
                // text "b" end up as the single string "a b".
                text = StringHelper.concat(text, reader1.getValue());
            }

        }
        }

    /**
     * Initializes a new instance of the {@link FixedTextAttribute} class.
    */
    public FixedTextAttribute() {
        this.initialize();
    }

    private void initialize() {
        this.fixed = -1;
    }

    @Override
    public void write(String element, TransitionalUriWriter output, String ns) {
        final TransitionalUriWriter output4 = output;
        final String ns4 = ns;

        output4.writeStartElement(element, ns4, null);

        if (fixed != -1) {
            output4.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }

        if (text != null) {
            output4.writeString(text);
        }

        output4.writeEndElement();

    }

}
