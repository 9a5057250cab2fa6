/*
 * Wraps a single blip child element, reading it when one is present and writing it back under the
 * a prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BlipContainer extends OoxmlHelper {
    private Blip2 blip;
    /**
     * Despite its name, this table lists the child element name matched in the handler. Index 0 is
     * its only case.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("blip");

    public BlipContainer(XmlReader2 xmlReader2) {
        // The blip is set before readChildren, so a matching child replaces it. With several blip
        // children, the last one read wins.
        this.blip = new Blip2();
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.BlipContainer.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                switch (BlipContainer.ATTRIBUTE_NAMES.indexOf(xmlReader2.getName())) {
                    case 0:
                        BlipContainer.this.blip = new Blip2(xmlReader2);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public BlipContainer() {
        this.blip = new Blip2();
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Both constructors set blip, so read input with no blip child still writes one.
        this.blip.writeTo("a", writer, "blip");
        writer.writeEndElement();
    }

    /**
     * Returns the field itself, so changes made through it appear in the next writeTo.
     */
    public final Blip2 getBlip() {
        return this.blip;
    }
}
