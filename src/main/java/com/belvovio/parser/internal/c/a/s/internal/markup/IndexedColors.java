/*
 * Holds the list of rgbColor entries of an indexed-colors element. Reading appends one
 * RgbColorValue per rgbColor child in document order. writeTo writes them back in the same order
 * under the "ssml" prefix, so each entry keeps its position in the list on a round trip. Both
 * constructors create the list before it is used.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Indexed Colors
 */
public class IndexedColors extends ElementBase {

    //<sequence>

    //Specifies a color value for use within the spreadsheet.
    private List<RgbColorValue> rgbColors;

    //</sequence>

    private static final NameTable ELEMENT_NAMES = new NameTable(
        "rgbColor"
    );

    public IndexedColors(XmlReader2 reader) {
        initDefaults();
        readChildren(reader, new ElementHandler() {
                         @Override
                         public boolean handle(XmlReader2 element) {
                             // Matched by local name, so a prefixed rgbColor still counts;
                             // duplicates are all kept.
                             switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                                 case 0:
                                     RgbColorValue item = new RgbColorValue(reader);
                                     rgbColors.addItem(item);
                                     return true;
                             }
                             return false;
                         }
                     }
        );
    }

    public IndexedColors() {
        initDefaults();
    }

    private void initDefaults() {
        rgbColors = new List<RgbColorValue>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        Iterator<RgbColorValue> iterator = rgbColors.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "rgbColor");
            }
        } finally {
            // Disposing in the finally block releases the iterator even if writing an entry
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
}
