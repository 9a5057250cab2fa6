/*
 * Holds an ordered list of sheet views read from customSheetView children and writes them back
 * inside a single wrapper element. Each child is parsed by SheetView's own reader constructor, and
 * writeXml hands each entry to that view's writeXml under the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CustomSheetViews extends ElementBase {
    /**
     * Created in initDefaults by both constructors, so it is never null; entries keep document
     * order and duplicates are kept.
     */
    private List<SheetView> sheetViews;
    private static final NameTable ELEMENT_NAMES;
    public CustomSheetViews(final XmlReader2 reader) {
        this.initDefaults();
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Any child not named customSheetView returns false and is left to readChildren.
                switch (CustomSheetViews.ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 0: {
                        final SheetView sheetView = new SheetView(reader);
                        CustomSheetViews.this.sheetViews.addItem(sheetView);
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
    
    public CustomSheetViews() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.sheetViews = new List<SheetView>();
    }
    
    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // An empty list still yields the start and end tags with nothing between them.
        final Iterator<SheetView> iterator = this.sheetViews.iterator();
        try {
            while (iterator.hasNext()) {
                final SheetView current = iterator.next();
                current.writeXml("ssml", writer, "customSheetView");
            }
        }
        finally {
            // The finally block disposes the iterator when it implements IDisposable, even if a
            // child's writeXml throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    static {
        ELEMENT_NAMES = new NameTable("customSheetView");
    }
}
