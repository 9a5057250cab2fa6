/*
 * Reads a list of font-face sources, each a "font-face-uri" or "font-face-name" child, and writes
 * them back in the same order. Each child is parsed by FontFaceSrc or FontFaceName and kept as a
 * NamedObject holding its tag name. Write looks that name up in faceNames to pick the cast, so the
 * name and the value class must stay matched.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.Collections.Generic.List;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.IDisposable;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class FontFaceList extends ElementBase {
    /**
     * Document order; duplicate tags are kept as separate entries.
     */
    private List<NamedObject> fontFaces;
    
    /**
     * Indices 0 and 1 match the case numbers in the reader and in write.
     */
    private static final NameTable faceNames = new NameTable("font-face-uri", "font-face-name");

    public FontFaceList(XmlReader2 reader) {
        initList();
        // A child with an unknown name returns false and is left to readChildren.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (faceNames.indexOf(reader.getLocalName())) {
                    case 0:
                        FontFaceSrc fontFaceSrc = new FontFaceSrc(reader);
                        fontFaces.addItem(new NamedObject("font-face-uri", fontFaceSrc));
                        break;
                    case 1:
                        FontFaceName fontFaceName = new FontFaceName(reader);
                        fontFaces.addItem(new NamedObject("font-face-name", fontFaceName));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FontFaceList() {
        initList();
    }

    private void initList() {
        fontFaces = new List<NamedObject>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        Iterator<NamedObject> iterator = fontFaces.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // Children are written with the "svg" prefix regardless of the prefix given for
                // the list; names outside the table write nothing.
                switch (faceNames.indexOf(item.getName())) {
                    case 0:
                        ((FontFaceSrc)item.getValue()).write("svg", writer, item.getName());
                        break;
                    case 1:
                        ((FontFaceName)item.getValue()).write("svg", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it implements IDisposable, even if a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
}
