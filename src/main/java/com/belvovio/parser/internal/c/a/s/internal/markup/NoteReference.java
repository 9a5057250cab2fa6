/*
 * Reads and writes a note reference element made of three attributes plus its character content.
 * The reader constructor turns the note class and the reference format into ints through their
 * converters. It then walks the element body, skipping every child element and joining text and
 * whitespace nodes into one string. writeElement puts the attributes and that text back inside a
 * single element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class NoteReference extends ElementBase {
    private String refName;
    /**
     * Zero is the unset value for both ints, but writeElement still formats noteClass when it is
     * zero while it omits referenceFormat.
     */
    private int noteClass;
    private int referenceFormat;
    private String text;

    public NoteReference(XmlReader reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (elementNames.indexOf(localName)) {
                    case 0:
                        refName = value;
                        return true;
                    case 1:
                        noteClass = NoteClass.parse(value);
                        return true;
                    case 2:
                        referenceFormat = ReferenceFormat.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no body and no matching end node, so the loop below, which
        // stops only on that end node, is skipped.
        if (reader.isEmptyElement()) {
            return;
        }

        // Kept so that the loop stops on this element's own end tag and not on the end of a nested
        // child with a different name.
        String startName = reader.getName();

        boolean itemAdded = false;

        // node types: 1 = element, 3 = text, 13 = whitespace, 14 = significant whitespace, 15 = end element
        while (((itemAdded && !reader.isAtEndOfElement()) || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), startName))) {
            itemAdded = false;

            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole
                // and only text directly inside this element is kept.
                switch (elementNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        itemAdded = true;
                        continue;
                }
            }

            if (reader.getNodeType() == 3 || reader.getNodeType() == 14 || reader.getNodeType() == 13) {
                text = StringHelper.concat(text, reader.getValue());
            }
        }
    }

    public NoteReference() {
        initFields();
    }

    private void initFields() {
        noteClass = 0;
        referenceFormat = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (refName != null) {
            writer.writeMappedAttribute("text:ref-name", refName);
        }

        writer.writeMappedAttribute("text:note-class", NoteClass.format(noteClass));

        if (referenceFormat != 0) {
            writer.writeMappedAttribute("text:reference-format", ReferenceFormat.format(referenceFormat));
        }

        if (text != null) {
            // Written escaped, so the text goes out as character data.
            writer.writeString(text);
        }

        writer.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("text:ref-name", "text:note-class", "text:reference-format");
}
