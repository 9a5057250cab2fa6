/*
 * Reads and writes an element that holds an unsigned idx attribute and a text body. The reading
 * constructor takes the attribute first and then, unless the element is empty, the text content.
 * writeXml always emits idx and then the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IndexElement2 extends ElementBase {
    /**
     * Defaults to 0, which writeXml writes out when no idx attribute was read.
     */
    private long index;
    private String content;
    private static final NameTable attributeNames = new NameTable("idx");

    public IndexElement2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*idx*/
                        IndexElement2.this.index = ElementBase.parseUnsignedInt(value);
                        return true;
                }
                return false;
            }
        });

        // An empty element has no text, so content stays null.
        if (reader.isEmptyElement()) {
            return;
        }

        // The reader is advanced once before the content is read, so the read starts after the
        // start tag.
        reader.read();

        this.content = reader.readElementContentAsString();
    }

    public IndexElement2() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // idx is written even when it was never set, as 0.
        writer.writeMappedAttribute("idx", XmlConvert.toString(this.index));
        writer.writeText(content);
        writer.writeEndElement();
    }


    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String value) {
        this.content = value;
    }
}
