/*
 * Collects repeated "layer" children, in document order, as chart format elements and writes them
 * back in the same order. Both constructors set up the list through initialize, so getLayers and
 * writeTo never meet a null list. getLayers hands the layers back as an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class LayerListElement extends ElementBase {
    private List<ChartFormatElement> layers;

    public LayerListElement(XmlReader2 reader) {
        initialize();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Each "layer" child adds one entry, so repeated layers are all kept and
                // duplicates are not merged.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        final ChartFormatElement element = new ChartFormatElement(reader);
                        layers.addItem(element);
                        return true;
                }
                return false;
            }
        });
    }

    public LayerListElement() {
        initialize();
    }

    private static final NameTable childNames = new NameTable("layer");

    private void initialize() {
        this.layers = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        final Iterator<ChartFormatElement> iter = this.layers.iterator();
        try {
            while (iter.hasNext()) {
                final ChartFormatElement elem = iter.next();
                // Each layer is written under the "draw" prefix with the local name "layer",
                // whatever prefix this element was given.
                elem.writeTo("draw", writer, "layer");
            }
        } finally {
            // The finally block disposes the iterator when it implements IDisposable, even if
            // writing a layer throws.
            if (ObjectCasts.isDisposable(iter, IDisposable.class)) {
                ((IDisposable) iter).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final ChartFormatElement[] getLayers() {
        return layers.toArray(new ChartFormatElement[0]);
    }
}
