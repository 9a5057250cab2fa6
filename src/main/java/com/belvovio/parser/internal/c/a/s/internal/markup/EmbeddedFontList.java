/*
 * Keeps an ordered list of embedded font entries, read from the embeddedFont children of an
 * element. It writes them back as a wrapper element holding one p:embeddedFont per entry. Parsing
 * and addFont both append to the same list, and getFonts returns its contents as an array.
 * Children with any other local name are declined to readChildren.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class EmbeddedFontList extends OoxmlHelper {
    private List<EmbeddedFont> fonts;
    private static final NameTable ELEMENT_NAMES = new NameTable(new String[] { "embeddedFont" });
    
    public EmbeddedFontList(final XmlReader2 reader) {
        this.initFonts();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                switch (EmbeddedFontList.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final EmbeddedFont embeddedFont = new EmbeddedFont(reader);
                        EmbeddedFontList.this.fonts.addItem(embeddedFont);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public EmbeddedFontList() {
        this.initFonts();
    }
    
    private void initFonts() {
        this.fonts = new List<EmbeddedFont>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        // The wrapper uses the caller's prefix, while each entry is written with the fixed prefix
        // p.
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        final Iterator<EmbeddedFont>  iterator = this.fonts.iterator();
        try {
                while (iterator.hasNext()) {
                iterator.next().writeTo("p", transitionalUriWriter, "embeddedFont");
            }
        }
        finally {
            // Disposal runs in finally, so it still happens when writing a font throws, and only
            // for iterators that implement IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Each call appends a new EmbeddedFont at the end and returns it for the caller to fill, so it
     * is written after the fonts already held.
     */
    public final EmbeddedFont addFont() {
        final EmbeddedFont font = new EmbeddedFont();
        this.fonts.addItem(font);
        return font;
    }

    public final EmbeddedFont[] getFonts() {
        return this.fonts.toArray(new EmbeddedFont[0]);
    }
}
