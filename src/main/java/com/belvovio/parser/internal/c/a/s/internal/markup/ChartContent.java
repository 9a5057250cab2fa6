/*
 * Holds a single chart text source and reads it from XML or writes it back. The source is either a
 * formula value under txData or a rich text body under rich. The reading constructor lets
 * readChildren walk the child elements and keeps whichever of the two it meets, so a later one
 * replaces an earlier one. writeTo writes the caller's wrapper element and then the held child
 * under the cx prefix. createContent fills an empty instance by element name and refuses to run a
 * second time.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartContent extends OoxmlHelper {
    /**
     * Holds either a FormulaValue named txData or a TextBody named rich; the stored name is what
     * writeTo uses to choose the cast.
     */
    private NamedObject content;

    /**
     * Index 0 is txData and index 1 is rich, and every switch in this class depends on that order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("txData", "rich");

    public ChartContent(XmlReader2 reader) {
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // A name other than txData or rich falls to default and returns false, so
                // readChildren handles that element itself.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartContent.this.content = new NamedObject("txData", new FormulaValue(reader));
                        break;
                    }
                    case 1: {
                        ChartContent.this.content = new NamedObject("rich", new TextBody(reader));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public ChartContent() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // With no content, only the empty wrapper element is written.
        if (this.content != null) {
            switch (ATTRIBUTE_NAMES.indexOf(this.content.getName())) {
                case 0:
                    ((FormulaValue) this.content.getValue()).writeTo("cx", writer, this.content.getName());
                    break;
                case 1:
                    ((TextBody) this.content.getValue()).writeTo("cx", writer, this.content.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final NamedObject createContent(String elementName) {
        // Only one content object may be created, so a call after reading or after an earlier
        // create throws instead of replacing it.
        if (this.content != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Content already is initialized.");
        }

        // For example, createContent("rich") gives index 1 and stores an empty TextBody, while a
        // name such as "tx" reaches default and throws.
        switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
            case 0:
                this.content = new NamedObject("txData", new FormulaValue());
                break;
            case 1:
                this.content = new NamedObject("rich", new TextBody());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        return this.content;
    }

    public final NamedObject getContent() {
        return this.content;
    }
}
