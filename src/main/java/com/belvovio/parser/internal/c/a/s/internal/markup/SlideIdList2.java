/*
 * Keeps an ordered list of slide id references, each a RelationIdRef. The list is filled from
 * sldId children of a reader or by callers through addNewSlideId. The ids are written as
 * "p14:sldId" children of the caller's element, and getSlideIds exposes the current entries as an
 * array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SlideIdList2 extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link SlideIdList2} class.
     *
     * @param reader XML reader
     */
    public SlideIdList2(final XmlReader2 reader) {
        initSlideIds();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Looked up by local name, so a sldId child matches whatever its prefix; other
                // children make the handler return false and are not stored.
                switch (sldIdKey.indexOf(reader.getLocalName())) {
                    case 0: {
                        final RelationIdRef slideId = new RelationIdRef(reader);
                        slideIds.addItem(slideId);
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

    /**
     * Initializes a new instance of the {@link SlideIdList2} class.
     */
    public SlideIdList2() {
        initSlideIds();
    }

    /**
     * Initializes "slideIds" field
     */
    private void initSlideIds() {
        // Both constructors create the list, so addNewSlideId, getSlideIds and writeTo can use it
        // without a null check.
        slideIds = new List<RelationIdRef>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator<RelationIdRef> iterator = slideIds.iterator();
        try {
            while (iterator.hasNext()) {
                // Ids are written in list order: those read from a reader in document order, then
                // any added later through addNewSlideId.
                iterator.next().writeTo("p14", writer, "sldId");
            }
        } finally {
            // dispose the enumerator when it supports it
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends an empty RelationIdRef and returns it for the caller to fill in; because the list
     * holds that same object, the caller's changes appear in later writeTo output.
     */
    public final RelationIdRef addNewSlideId() {
        final RelationIdRef slideId = new RelationIdRef();
        slideIds.addItem(slideId);
        return slideId;
    }

    /**
     * Gets the slide ids.
     *
     * @return Slide ids
     */
    public final RelationIdRef[] getSlideIds() {
        // The zero-length array only fixes the element type of the returned array.
        return slideIds.toArray(new RelationIdRef[0]);
    }

    private List<RelationIdRef> slideIds;

    private static final NameTable sldIdKey = new NameTable("sldId");
}
