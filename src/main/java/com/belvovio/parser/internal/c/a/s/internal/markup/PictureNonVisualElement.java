/*
 * Holds the two non-visual children of a picture, drawing properties and picture properties, and
 * writes both under the cdr prefix in that fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// Non-visual drawing object's properties
public class PictureNonVisualElement extends PictureNonVisualBase {
    private NonVisualDrawingProps2 cNvPr;
    private PictureNonVisual cNvPicPr;

    private static final NameTable names = new NameTable("cNvPr", "cNvPicPr");

    /**
     * Each recognized child replaces the field for its name; a child with any other name is
     * reported unhandled.
     */
    public PictureNonVisualElement(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        cNvPr = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        cNvPicPr = new PictureNonVisual(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Both children are created here because writeTo writes them without null checks.
     */
    public PictureNonVisualElement() {
        cNvPr = new NonVisualDrawingProps2();
        cNvPicPr = new PictureNonVisual();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // cNvPr is written before cNvPicPr, whatever order they were read in.
        cNvPr.writeTo("cdr", writer, "cNvPr");
        cNvPicPr.writeTo("cdr", writer, "cNvPicPr");
        writer.writeEndElement();
    }

    /**
     * Returns the held instance itself, so callers edit this element's child in place.
     */
    @Override
    public NonVisualDrawingProps2 getCNvPr() {
        return cNvPr;
    }

    @Override
    public PictureNonVisual getCNvPicPr() {
        return cNvPicPr;
    }
}
