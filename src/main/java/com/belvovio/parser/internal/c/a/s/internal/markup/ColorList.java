/*
 * Holds an ordered list of custom colors. The reader constructor adds one ColorChoice5 per custClr
 * child, in document order. writeTo writes them back in the same order as a:custClr elements
 * inside a single wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColorList extends OoxmlHelper {
    /**
     * The list is created by both constructors, so writeTo can iterate it without a check; an
     * empty list produces an empty wrapper element.
     */
    private List<ColorChoice5> colors;

    public ColorList(final XmlReader2 reader) {
        initColors();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Only custClr (index 0) is read; any other child returns false and is not stored.
                switch (attributeNames.getIndex(reader.getLocalName())) {
                    case 0:
                        ColorChoice5 colorChoice = new ColorChoice5(reader);
                        colors.addItem(colorChoice);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ColorList() {
        initColors();
    }

    private void initColors() {
        this.colors = new List<ColorChoice5>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<ColorChoice5> iterator = colors.iterator();
        // The finally block disposes the iterator if it implements IDisposable, even when writing
        // a child throws.
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("a", writer, "custClr");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("custClr");
}
