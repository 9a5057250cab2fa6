/*
 * Reads a run made of optional properties and a text value from "rPr" and "t" children, and writes
 * both back under the "ssml" prefix. The text child may arrive in several pieces, which the
 * reading constructor joins into one string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.StringHelper;

public class StackedValues extends ElementBase {
    private RunProperties5 runProperties;
    private String text;

    private static final NameTable NAMES = new NameTable(
            "rPr",
            "t");

    public StackedValues(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        runProperties = new RunProperties5(reader);
                        break;
                    case 1:
                        // readString takes the first piece; for an empty t element reading stops
                        // here and the loop below is not entered.
                        text = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        // Append the remaining content up to the end element (node type 15).
                        while (reader.getNodeType() != 15) {
                            reader.moveToNext();
                            // Each further piece is appended in document order; for example,
                            // pieces "ab" then "cd" give "abcd".
                            text = StringHelper.concat(text, reader.readString());
                        }
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public StackedValues() {
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        if (runProperties != null) {
            runProperties.write("ssml", writer, "rPr");
        }

        // The t child is always passed to writeTextValue, even when no text was read and the field
        // is still null; rPr above is written only when present.
        writeTextValue("ssml", writer, "t", text, true);

        writer.writeEndElement();
    }

    public final String getText() {
        return text;
    }

}
