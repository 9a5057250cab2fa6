/*
 * Models a color-scale conditional-format element as two ordered lists, one of cfvo threshold
 * values and one of color entries. The reading constructor walks the child elements and appends
 * each cfvo or color child to its list in document order. writeTo writes the element, then every
 * cfvo, then every color, each under the "ssml" prefix. Both constructors run initialize, so the
 * lists are never null, though either may be empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColorScaleRule extends ElementBase {
    private List<ConditionalValue> colorScaleValues;
    private List<ColorSpec> colors;
    /**
     * Positions matter: index 0 is "cfvo" and index 1 is "color", and the switch in the reading
     * constructor keys on these numbers.
     */
    private final static NameTable attributeNames = new NameTable("cfvo", "color");

    public ColorScaleRule(XmlReader2 reader) {
        // The lists must exist before readChildren runs, because the handler appends to them while
        // the children are read.
        initialize();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Names other than the two table entries reach default and report false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ConditionalValue conditionalValue = new ConditionalValue(reader);
                        colorScaleValues.addItem(conditionalValue);
                        break;
                    case 1:
                        ColorSpec color = new ColorSpec(reader);
                        colors.addItem(color);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorScaleRule() {
        initialize();
    }

    private void initialize() {
        colorScaleValues = new List<ConditionalValue>();
        colors = new List<ColorSpec>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // All cfvo entries are written before any color entry, so interleaved input comes out
        // grouped: cfvo, color, cfvo, color is written as cfvo, cfvo, color, color.
        Iterator<ConditionalValue> iterator = colorScaleValues.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "cfvo");
            }
        } finally {
            // release the enumerator when it holds resources
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator<ColorSpec> colorIterator = colors.iterator();
        try {
            while (colorIterator.hasNext()) {
                colorIterator.next().writeTo("ssml", writer, "color");
            }
        } finally {
            // The color iterator gets the same disposal check as the cfvo iterator.
            if (ObjectCasts.isInstanceOf(colorIterator, IDisposable.class)) {
                ((IDisposable) colorIterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
