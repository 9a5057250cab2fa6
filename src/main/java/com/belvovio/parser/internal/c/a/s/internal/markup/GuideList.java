package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Guide List Element.
 */
public class GuideList extends ElementBase {

    private List<GuideElement> guides;
    private static final NameTable ELEMENT_NAME
            = new NameTable("gd");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public GuideList(XmlReader2 reader) {
        initGuides();
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 child) {
                // Only gd children are kept, appended in document order; other names are left to
                // the base reader.
                switch (ELEMENT_NAME.indexOf(reader.getName())) {
                    case 0: {
                        GuideElement guide = new GuideElement(reader);
                        guides.addItem(guide);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Initializes a new instance of class.
     */
    public GuideList() {
        initGuides();
    }

    private void initGuides() {
        this.guides = new List<GuideElement>();
    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Guides are written in list order under the a prefix whatever prefix the list uses.
        Iterator iterator = guides.iterator();
        try {
            while (iterator.hasNext()) {
                ((GuideElement) iterator.next()).writeTo("a", writer, "gd");
            }
        } finally {
            // The list's iterator may hold resources that need releasing
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Adds Guide Element to Guide List Element.
     *
     * @return Guide Element.
     */
    public final GuideElement addGuide() {
        // A new guide is appended at the end and returned so the caller can fill it in.
        GuideElement guide = new GuideElement();
        this.guides.addItem(guide);
        return guide;
    }

    /**
     * @return Guide Elements List.
     */
    public final GuideElement[] getGuides() {
        // Returns a new array, so changing it does not change the stored guides.
        return guides.toArray(new GuideElement[0]);
    }
}
