/*
 * Reads and writes a list of ignored-error entries followed by an optional extension list. Entries
 * are kept in document order and written under the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class IgnoredErrorsElement extends OoxmlHelper {
    private List<IgnoredErrorItem> ignoredErrors;
    private ExtListElement extList;

    /**
     * Index 0 appends to the list; index 1 sets the single extension list.
     */
    private static final NameTable names = new NameTable("ignoredError", "extLst");

    public IgnoredErrorsElement(XmlReader2 reader) {
        reset();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Each ignoredError appends, so duplicates are all kept; a second extLst replaces
                // the first.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        IgnoredErrorItem ignoredError = new IgnoredErrorItem(reader);
                        ignoredErrors.addItem(ignoredError);
                        break;
                    case 1:
                        extList = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public IgnoredErrorsElement() {
        reset();
    }

    /**
     * Creates the empty list before any child is handled, so writeTo can iterate even when nothing
     * was read.
     */
    private void reset() {
        ignoredErrors = new List<IgnoredErrorItem>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Iterator disposal runs in finally whether or not writing an entry throws.
        Iterator<IgnoredErrorItem> iterator = ignoredErrors.iterator();
        try {
            while (iterator.hasNext())
                iterator.next().writeTo("ssml", writer, "ignoredError");
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        // extLst is written last, after every ignoredError, and only if one was read.
        if (extList != null)
            extList.writeTo("ssml", writer, "extLst");
        writer.writeEndElement();
    }
}
