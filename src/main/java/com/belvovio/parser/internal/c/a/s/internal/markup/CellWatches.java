/*
 * Keeps a list of cell-watch entries. The reading constructor collects every cellWatch child as a
 * TextRun2 in document order, and writeTo writes them back inside the requested element, each
 * under prefix ssml with the name cellWatch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CellWatches extends ElementBase {
    /**
     * Set by both constructors before anything else. It may be empty, in which case writeTo emits
     * only the wrapper element.
     */
    private List<TextRun2> cellWatches;
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("cellWatch");

    public CellWatches(XmlReader2 reader) {
        // Must run before readChildren, because the handler appends to this list.
        initCellWatches();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Only cellWatch is consumed and added in document order; any other child name
                // returns false.
                switch (CellWatches.NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        TextRun2 textRun = new TextRun2(reader);
                        cellWatches.addItem(textRun);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CellWatches() {
        initCellWatches();
    }

    private void initCellWatches() {
        cellWatches = new List<TextRun2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        Iterator<TextRun2> iterator = cellWatches.iterator();
        try {
            while (iterator.hasNext()) {
                TextRun2 textRun = iterator.next();
                textRun.writeTo("ssml", writer, "cellWatch");
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable. Because this is in
            // finally, it still runs if a write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
