/*
 * Holds a list of web publish objects plus a count attribute. Reading parses count, then appends
 * each webPublishObject child to the list in document order. writeTo writes the count only when it
 * differs from its default, then writes each object under the ssml prefix. The count is kept as
 * read and is never recomputed from the list size.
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

public class WebPublishList extends ElementBase {

    private long count;
    private List<WebPublishItem2> webPublishObjects;

    /**
     * count is looked up as an attribute name at index 0, and webPublishObject as a child element
     * name at index 1.
     */
    private static final NameTable attributeNames = new NameTable("count", "webPublishObject");

    public WebPublishList(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        count = ElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        WebPublishItem2 webPublishItem = new WebPublishItem2(reader);
                        // Objects are appended in the order met, so repeated entries are all kept
                        // and written back in that order.
                        webPublishObjects.addItem(webPublishItem);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public WebPublishList() {
        resetDefaults();
    }

    private void resetDefaults() {
        // This value marks the count as absent, and writeTo skips the attribute while it is
        // unchanged.
        count = 4294967295L; // uint.MaxValue
        webPublishObjects = new List<WebPublishItem2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the low 32 bits are compared: a count of 2 is written as 2, while the default is
        // omitted.
        if ((count & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("count", XmlConvert.formatInt64(count));
        }
        Iterator<WebPublishItem2> enu = webPublishObjects.iterator();
        try {
            while (enu.hasNext()) {
                WebPublishItem2 item = enu.next();
                item.writeTo("ssml", writer, "webPublishObject");
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if writing an object
            // throws.
            if (ObjectCasts.isInstanceOf(enu, IDisposable.class)) {
                ((IDisposable) enu).dispose();
            }
        }
        writer.writeEndElement();
    }
}
