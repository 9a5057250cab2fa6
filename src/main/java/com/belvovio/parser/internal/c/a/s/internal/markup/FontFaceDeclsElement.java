/*
 * Collects the font-face children of a font face declarations element into a list and writes them
 * back in the same order, each as style:font-face inside the element named by the write arguments.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FontFaceDeclsElement extends ElementBase {

    public FontFaceDeclsElement(XmlReader2 reader) {
        initialize();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only font-face (index 0) is kept; each occurrence adds a new FontFace2, so
                // duplicates are all retained, while other children return false.
                switch (FontFaceDeclsElement.elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        FontFace2 fontFace = new FontFace2(reader);
                        FontFaceDeclsElement.this.fontFaces.addItem(fontFace);
                        return true;
                }
                return false;
            }
        });
    }

    public FontFaceDeclsElement() {
        initialize();
    }

    private List<FontFace2> fontFaces;

    private void initialize() {
        fontFaces = new List<>();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter jb1, String localName) {
        jb1.writeStartElement(prefix, localName, null);

        // With an empty list only the start and end tags are written.
        Iterator iterator = fontFaces.iterator();

        try {
            while (iterator.hasNext()) {
                ((FontFace2) iterator.next()).writeTo("style", jb1, "font-face");
            }
        } finally {
            // Disposal sits in finally so an IDisposable iterator is released even when a font
            // face fails to write.
            if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        jb1.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("font-face");
}
