/*
 * Gathers the p children of an element into an ordered list of Paragraph2 and writes them back, in
 * the same order, as p elements under the text prefix. Both constructors create the list, so
 * writing works on a fresh or empty instance and then produces an element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ParagraphList extends ElementBase {


    private List<Paragraph2> paragraphs;
    private static final NameTable elementName = new NameTable("p");

    public ParagraphList(XmlReader2 reader) {
        this.initParagraphs();
        // The local shadows the field name; paragraphs.paragraphs is the list field of this
        // instance as seen from the handler.
        final ParagraphList paragraphs = this;
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ParagraphList.elementName.indexOf(reader.getLocalName())) {
                    case 0:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        // Every p is appended, duplicates included; any other child name returns
                        // false and is not stored.
                        paragraphs.paragraphs.addItem(paragraph);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ParagraphList() {
        this.initParagraphs();
    }

    private void initParagraphs() {
        this.paragraphs = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator<Paragraph2> iterator = this.paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                (iterator.next()).writeElement("text", writer, "p");
            }
        } finally {
            // Disposal sits in finally so the iterator is released even when a paragraph write
            // throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

}
