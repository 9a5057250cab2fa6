/*
 * Reads and writes a table element that carries an optional title, a display flag and an ordered
 * list of paragraph children. The reader constructor fills the title and flag from attributes,
 * then appends a Paragraph2 for each "p" child in document order. writeContent writes the
 * attributes that are set, then each paragraph in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class OdfTable2 extends ElementBase {

    private String title;

    private boolean displayed;

    /**
     * Created in both constructors, so writeContent can iterate it even when no paragraphs were
     * read.
     */
    private List<Paragraph2> paragraphs;

    /**
     * Indexes 0 and 1 are attribute names and index 2 is the child name, matching the cases in the
     * two handlers.
     */
    private static final NameTable attributeNames = new NameTable("table:title", "table:display", "p");

    /**
     * Constructs an empty object.
     */
    public OdfTable2() {
        paragraphs = new List<Paragraph2>();
        resetValues();
    }

    /**
     * Constructs from the reader.
     * 
     * @param reader XML reader.
     */
    public OdfTable2(XmlReader2 reader) {
        paragraphs = new List<Paragraph2>();
        this.resetValues();
        ElementBase.AttributeHandler handler = new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        title = value;
                        return true;
                    case 1:
                        displayed = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        };

        this.readAttributes(reader, handler);
        ElementBase.ElementHandler elementHandler = new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 r) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        paragraphs.addItem(paragraph);
                        return true;
                    default:
                        return false;
                }
            }
        };

        this.readChildren(reader, elementHandler);
    }

    /**
     * title is not reset here. It stays null until read, and writeContent omits it while null.
     */
    private void resetValues() {
        displayed = false;
    }

    /**
     * Writes content in Table namespace.
     * 
     * @param elementPrefix Element prefix.
     * @param uriWriter URI writer.
     * @param elementName Element name.
     */
    @Override
    public void writeContent(String elementPrefix, TransitionalUriWriter uriWriter, String elementName) {
        uriWriter.writeStartElement(elementPrefix, elementName, null);
        if (title != null) {
            uriWriter.writeMappedAttribute("table:title", title);
        }

        // The display attribute is written only when true, so false and absent both produce no
        // attribute and read back as false.
        if (displayed) {
            uriWriter.writeMappedAttribute("table:display", displayed ? "true" : "false");
        }

        Iterator<Paragraph2> iterator = paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph2 para = iterator.next();
                // Each paragraph is written as "p" with the "text" prefix, whatever elementPrefix
                // is.
                para.writeContent("text", uriWriter, "p");
            }
        } finally {
            // The iterator is disposed in the finally block if it implements IDisposable, so this
            // also runs when writing a paragraph throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

        uriWriter.writeEndElement();
    }

}
