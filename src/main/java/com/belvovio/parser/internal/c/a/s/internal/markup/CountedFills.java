/*
 * Reads and writes an element that carries an optional count attribute and a list of fill
 * children. The reading constructor sets defaults, takes the count attribute, then builds one
 * FillProperties2 for each fill child in document order. writeElement emits the fills back in that
 * same order. The count uses 4294967295 as an unset marker, so an absent attribute stays absent on
 * output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class CountedFills extends OoxmlHelper {
    /**
     * Unsigned 32-bit value held in a long; 4294967295 means the attribute was not given.
     */
    private long count;
    private List<FillProperties2> fills;
    private static final NameTable NAMES = new NameTable("count", "fill");

    public CountedFills(XmlReader2 xmlReader) {
        // Defaults must be set before parsing so that the fills list exists when the element
        // handler adds to it, and so that count keeps its marker if the attribute is missing.
        initDefaults();
        readAttributes(xmlReader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (CountedFills.NAMES.indexOf(attributeName)) {
                    case 0:
                        CountedFills.this.count = OoxmlHelper.parseUnsignedInt(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readElements(xmlReader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 currentReader) {
                switch (CountedFills.NAMES.indexOf(xmlReader.getName())) {
                    case 1:
                        FillProperties2 fillProperties2 = new FillProperties2(xmlReader);
                        CountedFills.this.fills.addItem(fillProperties2);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CountedFills() {
        initDefaults();
    }

    private void initDefaults() {
        this.count = 4294967295L;
        this.fills = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter transitionalUriWriter, String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // Only the low 32 bits are compared, so a parsed count of 3 is written as "3" while the
        // default marker is omitted.
        if ((this.count & 4294967295L) != 4294967295L) {
            transitionalUriWriter.writeMappedAttribute("count", XmlConvert.formatUnsigned(this.count));
        }
        Iterator<FillProperties2> iterator = this.fills.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeElement("ssml", transitionalUriWriter, "fill");
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and this runs even if
            // writing a fill throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
}
